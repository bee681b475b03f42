/*
 * Recent challenges with a count and snapshot time; the list starts empty and ValidAt is null
 * until set.
 */
package pl.fenvolin.crashcourse.online.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecentChallenges 
{
	public int Count;	
	public List<RecentChallenge> Challenges;
	public Date ValidAt;	
	
	public RecentChallenges()
	{
		Challenges = new ArrayList<RecentChallenge>();		
	}
}
