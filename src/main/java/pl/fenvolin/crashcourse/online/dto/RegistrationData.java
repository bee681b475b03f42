/*
 * Account registration payload sent to and read back from the server as JSON: Facebook id and
 * token, user name, user guid and a result text. EncodeData serializes an instance for a request
 * and DecodeAsyncResult binds a reply.
 */
package pl.fenvolin.crashcourse.online.dto;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse;

public class RegistrationData 
{	
	public String Fbid;
	public String FbAuthToken;
	public String UserName;	
	public String UserGuid;
	public String Result;
	
	public static RegistrationData DecodeAsyncResult(AsyncRESTResponse result) throws JsonParseException, JsonMappingException, IOException
	{
		RegistrationData rd = new RegistrationData();				
		ObjectMapper om = new ObjectMapper();		
		rd = om.readValue(result.Response,RegistrationData.class);
		return rd;
	}
	
	/**
	 * Any serialization error is swallowed, so the caller gets whatever had been written before
	 * the failure, possibly an empty string, and never an exception.
	 */
	public static String EncodeData(RegistrationData rd)
	{
		ObjectMapper om = new ObjectMapper();
		StringWriter sw = new StringWriter();
		try
		{
			om.writeValue(sw,rd);
		}
		catch(Exception e)
		{			
		}
		return sw.toString();
	}
	
}
