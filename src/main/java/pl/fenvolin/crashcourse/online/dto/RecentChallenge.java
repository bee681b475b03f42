/*
 * Recently played challenge: guid, mode, balls, best and own points, top scorer and last play
 * time.
 */
package pl.fenvolin.crashcourse.online.dto;

import java.util.Date;

public class RecentChallenge 
{
	public String Fbid;
	public String HighScorerName;
	public long BestPoints;
	public long MyPoints;
	public int BallsAmount;
	public Date LastPlayed;
	public String Guid;
	public int GameMode;
}
