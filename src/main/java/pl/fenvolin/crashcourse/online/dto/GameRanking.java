/*
 * One ranking row: points, owner, rank position and ball count, with a no-argument constructor for
 * JSON binding.
 */
package pl.fenvolin.crashcourse.online.dto;

public class GameRanking 
{
	public int Points;
	public String Owner;
	public int Rank;
	public int BallsAmount;
	
	public GameRanking(int Points,String Owner,int Rank,int ballsAmount)
	{
		this.Points = Points;
		this.Owner = Owner;
		this.Rank = Rank;	
		this.BallsAmount = ballsAmount;
	}
	
	public GameRanking(){};
}
