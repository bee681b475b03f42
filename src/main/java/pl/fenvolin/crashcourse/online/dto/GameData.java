/*
 * Challenge game record exchanged with the server as JSON through Jackson, holding the seed, ball
 * count, identifiers, score and play settings. The full constructor fills the game and owner
 * fields and sets Version to the client's supported protocol. The static decoders turn a REST
 * reply or a plain JSON string into an instance and let any parse or mapping exception reach the
 * caller.
 */
package pl.fenvolin.crashcourse.online.dto;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse;

public class GameData 
{
	public long Seed;
	public int BallsAmount;
	public String Guid;
	public long GameId;
	public long Points;
	public String UserGuid;
	public String FacebookId;
	public String HighScorerName;
	public int Version;
	public boolean IsPrivate;
	public float InitPlayerVelocityX;
	public float InitPlayerVelocityY;
	public int GameMode;
	public int Expiration;
	
	/**
	 * Version is always PROTOCOL_VERSION_SUPPORTED, the number AsyncRESTResponse also compares
	 * ProtocolRequired against.
	 */
	public GameData(long seed,int ballsAmount,String guid, String userGuid, long gameId, long points, String facebookId, String highScorerName)
	{
		this.Seed = seed;
		this.BallsAmount = ballsAmount;
		this.Guid = guid;
		this.UserGuid = userGuid;
		this.GameId = gameId;
		this.Points = points;
		this.FacebookId = facebookId;
		this.HighScorerName = highScorerName;
		// protocol version of this client
		this.Version = GlobalVariables.PROTOCOL_VERSION_SUPPORTED;
	}	
	
	/**
	 * Binds the whole raw result.Response text to GameData, not result.DecodedResponse; fields
	 * missing from the JSON keep their defaults of 0, false or null.
	 */
	public static GameData DecodeAsyncResult(AsyncRESTResponse result) throws JsonParseException, JsonMappingException, IOException
	{
		GameData gr = new GameData();		
		ObjectMapper om = new ObjectMapper();
		gr = om.readValue(result.Response,GameData.class);
		return gr;
	}
	
	public static GameData DecodeString(String  data) throws JsonParseException, JsonMappingException, IOException
	{
		GameData gr = new GameData();		
		ObjectMapper om = new ObjectMapper();
		gr = om.readValue(data,GameData.class);
		return gr;
	}
	
	/**
	 * Jackson needs this no-argument constructor to create the object before setting fields;
	 * Version stays 0 unless the JSON supplies it.
	 */
	public GameData(){}
}
