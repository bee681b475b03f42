/*
 * Page of social ranking rows, each possibly marked as a friend, with paging totals, snapshot
 * time, game mode and ball count, decoded from a REST reply with Jackson.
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

public class GameRankingsSocial 
{
	public int PageSize;
	public int StartIndex;
	public int TotalRankings;	
	public List<GameRankingSocial> Rankings;
	public Date ValidAt;
	public int GameMode;
	public int BallsAmount;
	
	/**
	 * Defaults to an empty list and the construction time, and Jackson keeps these for any key the
	 * JSON lacks.
	 */
	public GameRankingsSocial()
	{
		Rankings = new ArrayList<GameRankingSocial>();
		ValidAt = new Date();		
	}	
	
	/**
	 * Parses result.Response; parse and mapping errors reach the caller unchanged.
	 */
	public static GameRankingsSocial DecodeAsyncResult(AsyncRESTResponse result) throws JsonParseException, JsonMappingException, IOException
	{
		GameRankingsSocial gr = new GameRankingsSocial();				
		ObjectMapper om = new ObjectMapper();
		gr = om.readValue(result.Response,GameRankingsSocial.class);
		return gr;
	}
}
