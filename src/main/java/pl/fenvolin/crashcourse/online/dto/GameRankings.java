/*
 * One page of ranking rows with paging totals, the snapshot time, and the game mode and ball count
 * it covers, decoded from a REST reply with Jackson.
 */
package pl.fenvolin.crashcourse.online.dto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse;

public class GameRankings 
{
	public int PageSize;
	public int StartIndex;
	public int TotalRankings;	
	public List<GameRanking> Rankings;
	public Date ValidAt;
	public int GameMode;
	public int BallsAmount;
	
	/**
	 * Starts with an empty list and the current time, and both remain when the decoded JSON omits
	 * Rankings or ValidAt.
	 */
	public GameRankings()
	{
		Rankings = new ArrayList<GameRanking>();
		ValidAt = new Date();		
	}	
	
	public static GameRankings DecodeAsyncResult(AsyncRESTResponse result) throws JsonParseException, JsonMappingException, IOException
	{
		GameRankings gr = new GameRankings();				
		ObjectMapper om = new ObjectMapper();
		gr = om.readValue(result.Response,GameRankings.class);
		return gr;
	}
}
