/*
 * Ranking row like GameRanking plus a flag marking the owner as a friend.
 */
package pl.fenvolin.crashcourse.online.dto;

public class GameRankingSocial
{
	public int Points;
	public String Owner;
	public int Rank;
	public int BallsAmount;
	public boolean IsFriend;	
	
	public GameRankingSocial()
	{
		
	}

}
