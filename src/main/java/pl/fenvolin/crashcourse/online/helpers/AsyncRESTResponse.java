/*
 * Classifies one raw REST reply when constructed. Transport failures become TURTLENET_UNAVAILABLE,
 * paths starting with Ping are accepted without parsing, and any other body is read as a
 * DTOEnvelope whose numeric status and required protocol decide the StatusCode. For OK and
 * USERNAME_TAKEN the inner message is bound to the dto class named by InnerMessageType and stored
 * in DecodedResponse, and ResponseType is set from that name or from the path. Callers then test
 * IsOk and cast DecodedResponse to the class they expect.
 */
package pl.fenvolin.crashcourse.online.helpers;

import android.util.Log;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import pl.fenvolin.crashcourse.CrashCourse;
import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.online.dto.DTOEnvelope;

public class AsyncRESTResponse
{	
	public String Response;
	public StatusCode ResponseStatus;
	public String Path;
	/**
	 * Null unless the constructor sees a Ping path, or an OK reply with a known InnerMessageType
	 * or an Account path.
	 */
	public RestResponseType ResponseType;
	public Object DecodedResponse;
	/**
	 * Holds the inner message only when it arrived as a JSON string, and stays null otherwise.
	 */
	public String InnerJson = null;
	
	public ObjectMapper jsonMapper = new ObjectMapper();
	
	public static enum StatusCode
	{		
		OK,
		TURTLENET_UNAVAILABLE,
		INVALID_REQUEST,
		CANT_CONNECT_TO_FACEBOOK,
		NOT_AVAILABLE_TO_NONFACEBOOK_ACCOUNT,
		FACEBOOK_SESSION_EXPIRED,
		NO_GAMES,
		USERNAME_TAKEN,
		UNRECOGNIZED,
		PROTOCOL_TOO_OLD
	}
	
	public static enum RestResponseType
	{
		Unrecognized,
		RankingListing,
		RegistrationResult,
		UserNameResolved,
		Challenge,
		RecentChallenges,
		PingResponse
	}
	
	public AsyncRESTResponse(String path, String response, RestHelper.TransportStatus transportStatus)
	{
		this.Path = path;		
		this.Response = response;	
		
		// Only these three transport results count as failures and skip parsing; any other result
		// goes on to the path and body checks.
		if(transportStatus == RestHelper.TransportStatus.CLIENT_ERROR
				|| transportStatus == RestHelper.TransportStatus.SERVER_ERROR
				|| transportStatus == RestHelper.TransportStatus.TIMEOUT)
		{
			this.ResponseStatus = StatusCode.TURTLENET_UNAVAILABLE;
			Log.e("REST_EEROR",transportStatus.toString());
		}
		else
		{
			// Ping replies are taken as OK without looking at the body.
			if(Path.startsWith("Ping"))
			{
				ResponseStatus = StatusCode.OK;
				ResponseType = RestResponseType.PingResponse;
			}
			else
			{
				// If parsing fails, envelope stays null, so ProcessEnvelope below yields
				// UNRECOGNIZED and no decoding is attempted.
				DTOEnvelope envelope = null;
				try
				{
					envelope = jsonMapper.readValue(response,DTOEnvelope.class);				
				}
				catch(Exception ex)
				{
					Log.e("REST_EEROR",this.Response);
					ex.printStackTrace();
					ResponseStatus = StatusCode.UNRECOGNIZED;
				}
				ResponseStatus = ProcessEnvelope(envelope);
				// USERNAME_TAKEN is handled like OK so its payload is decoded too, matching IsOk.
				if(ResponseStatus == StatusCode.OK || ResponseStatus == StatusCode.USERNAME_TAKEN)
				{
					try
					{
						DecodedResponse = ProcessMessage(envelope);
					}
					catch(Exception e)
					{
						Log.e("REST_EEROR",this.Response);
						e.printStackTrace();
						ResponseStatus = StatusCode.UNRECOGNIZED;
						// A payload that fails to decode gets no type, so no caller reads it.
						return;
					}
					// Only these three type names set a type; other names leave ResponseType null
					// unless the path rules below apply.
					if(envelope.InnerMessageType != null)
					{
						if(envelope.InnerMessageType.equals("GameRankingsSocial"))
						{
							ResponseType = RestResponseType.RankingListing;
						}
						if(envelope.InnerMessageType.equals("GameData"))
						{
							ResponseType = RestResponseType.Challenge;
						}
						if(envelope.InnerMessageType.equals("RecentChallenges"))
						{
							ResponseType = RestResponseType.RecentChallenges;
						}
					}
					// The path rules run last and override any type set above. Account/ is tested
					// first because such paths also start with Account: Account/x gives
					// UserNameResolved and plain Account gives RegistrationResult.
					if(Path.startsWith("Account/"))
					{
						ResponseType = RestResponseType.UserNameResolved;
					}
					else if(Path.startsWith("Account"))
					{
						ResponseType = RestResponseType.RegistrationResult;
					}						
				}
				else
				{
					Log.e("REST_EEROR",this.Response);
				}
			}			
		}
	}	
	
	public boolean IsOk()
	{
		return (this.ResponseStatus == StatusCode.OK || this.ResponseStatus == StatusCode.USERNAME_TAKEN);
	}
	
	private Object ProcessMessage(DTOEnvelope env) throws JsonParseException, JsonMappingException, IOException, ClassNotFoundException
	{
		Object o = null;		
		// The class is looked up by name in the dto package, so an unknown or null
		// InnerMessageType throws ClassNotFoundException, which the constructor turns into
		// UNRECOGNIZED.
		Class cls = Class.forName(CrashCourse.PACKAGE_NAME_OLD + ".online.dto."+env.InnerMessageType);
		o = cls.cast(env.InnerMessage);
		// InnerMessage is ignored when binding DTOEnvelope, so the reply is parsed again as a tree
		// and its InnerMessage node is bound to the looked-up class.
		JsonNode root = jsonMapper.readValue(Response,JsonNode.class);
		JsonNode jsonMessage = root.get("InnerMessage");
		o = jsonMapper.readValue(jsonMessage,cls);
		InnerJson = jsonMessage.getTextValue();
		return o;
	}
	
	private StatusCode ProcessEnvelope(DTOEnvelope env)
	{
		// A null envelope, from a failed parse, stays UNRECOGNIZED.
		StatusCode s = StatusCode.UNRECOGNIZED ;
		
		if(env != null)
		{
			s = ResolveStatusCode(env.StatusCode);
			// protocol version of this client
			if(env.ProtocolRequired > GlobalVariables.PROTOCOL_VERSION_SUPPORTED)			
			{
				// A required protocol above the client's overrides any server status, so the
				// payload is never decoded; for example, required 3 with supported 2 gives
				// PROTOCOL_TOO_OLD even for code 0.
				s = StatusCode.PROTOCOL_TOO_OLD;
			}
		}
		return s;		
	}
	
	/**
	 * Maps server codes 0 to 6 in order onto OK through USERNAME_TAKEN, skipping
	 * TURTLENET_UNAVAILABLE. For example, 5 gives NO_GAMES, while negative codes or codes above 6
	 * give UNRECOGNIZED.
	 */
	private StatusCode ResolveStatusCode(int code)
	{
		return 
			code == 0?StatusCode.OK :
				code == 1?StatusCode.INVALID_REQUEST :
				code ==2 ?StatusCode.CANT_CONNECT_TO_FACEBOOK :
				code ==3?StatusCode.NOT_AVAILABLE_TO_NONFACEBOOK_ACCOUNT:
				code ==4 ?StatusCode.FACEBOOK_SESSION_EXPIRED:
				code ==5 ?StatusCode.NO_GAMES:
				code == 6 ? StatusCode.USERNAME_TAKEN:
				StatusCode.UNRECOGNIZED;				
	}
}
