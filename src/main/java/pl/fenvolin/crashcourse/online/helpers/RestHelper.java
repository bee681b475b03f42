/*
 * Runs one HTTP request per task instance off the main thread and hands the result to a listener.
 * doInBackground takes a method, a path relative to the base address and an optional JSON body;
 * "PUT" sends a form POST and anything else sends a GET. With secure set, the body is split into
 * chunks, and each chunk is RSA-encrypted with a public key that is fetched once from the server
 * and cached statically. The outcome is kept in status and passed to the listener in
 * onPostExecute. The static helpers build the paths and bodies for specific server calls.
 */
package pl.fenvolin.crashcourse.online.helpers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.interfaces.IRequestAsyncTasks;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.crashcourse.online.dto.GameData;
import pl.fenvolin.crashcourse.online.dto.InvitePackage;
import pl.fenvolin.crashcourse.online.dto.RegistrationData;

public class RestHelper extends AsyncTask<String, String, String> {

	/**
	 * Outcome of a request; CONNECTING remains when the reply is neither 200 nor 4xx/5xx.
	 */
	public static enum TransportStatus
	{
		CONNECTING,
		SUCCESS,
		TIMEOUT,
		SERVER_ERROR,
		CLIENT_ERROR,
		ENCRYPTION_ERROR
	}
	
	/**
	 * Delay in ms applied after a request that did not throw; 0 unless the first constructor sets
	 * it.
	 */
	private int sleepTime = 0;
	private IRequestAsyncTasks listener;
	private String requestedPath = null;
	private TransportStatus status = TransportStatus.CONNECTING;
	
	private Boolean isSecure = false;
	
	public RestHelper(IRequestAsyncTasks listener, int sleepMilliseconds, boolean secure)
	{
		this.listener = listener;
		this.sleepTime = sleepMilliseconds;
		
		this.isSecure = secure;
	}
	
	public RestHelper(IRequestAsyncTasks listener, boolean secure)
	{
		this.listener = listener;
		this.isSecure = secure;
	}
	
	/**
	 * Leaves listener null, so onPostExecute reports nothing; InviteFriends relies on this.
	 */
	public RestHelper(boolean secure)
	{
		this.isSecure = secure;
	}
	
	/**
	 * Read once when the class loads: the system property toi.server.url if set, otherwise a
	 * built-in address. Paths are appended directly, so the base needs a trailing slash.
	 */
	private static final String BASE_WEBSERVICE_URL = System.getProperty("toi.server.url", "https://api.studio.example/toi/");
	
	/**
	 * params[0] is the method, params[1] the path and params[2] an optional body. Returns the
	 * response body on HTTP 200 and "ERROR" otherwise, with status recording why.
	 */
	@Override
	protected String doInBackground(String... params) {

		String responseString = "ERROR";
		
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		

		HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
		HttpProtocolParams.setHttpElementCharset(httpParameters, "UTF-8");
		
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		
		httpclient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
		
		requestedPath = params[1];
		
		
		// make the request to the given path
		HttpResponse httpResponse = null;
		try { 

			// PUT goes out as an HTTP POST with a url-encoded form. With no third parameter, or a
			// null one, the POST has no body, which is what Put() produces.
			if (params[0].equals("PUT"))
			{
				Log.d("REST", "Posting: " + BASE_WEBSERVICE_URL + requestedPath);
				
				
				HttpPost httppost = new HttpPost(BASE_WEBSERVICE_URL + requestedPath);
				String json;
				if (params.length >= 3)
				{
					json = params[2];
					if (json != null)
					{
						if (isSecure)
						{
							// encrypt the json in chunks of at most 64 characters
							try
							{
								ArrayList<String> securedChunks = new ArrayList<String>();
								// A 150-character body yields chunks of 64, 64 and 22 characters.
								// A shorter final chunk ends the loop, and a length that is a
								// multiple of 64 ends it when the remainder becomes empty.
								while (json.length() > 0)
								{
									int oneChunkLength = Math.min(64, json.length());
									String nextChunk = json.substring(0, oneChunkLength);
									securedChunks.add(SecureJsonData(httpclient, nextChunk));
									if (oneChunkLength < 64)
									{
										break;
									}
									else
									{
										json = json.substring(64, json.length());
									}
								}
								// Each encrypted chunk is followed by a comma, the last one
								// included, e.g. "A,B,C,".
								json = "";
								for (String s : securedChunks)
									json += s + ",";
							}
							catch (Throwable e)
							{
								e.printStackTrace();
								// A failure while fetching the key or encrypting aborts the
								// request before anything is sent.
								status = TransportStatus.ENCRYPTION_ERROR;
								return "ERROR";
							}
							
							
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
							nameValuePairs.add(new BasicNameValuePair("secure_json", json));
							UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
							httppost.setEntity(entity);
						}
						else
						{
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
							nameValuePairs.add(new BasicNameValuePair("json", json));
							UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
							httppost.setEntity(entity);
						}	
					}
				}
				httpResponse = httpclient.execute(httppost);
			}
			else
			{
				Log.d("REST", "Getting: " + BASE_WEBSERVICE_URL + requestedPath);
				httpResponse = httpclient.execute(new HttpGet(BASE_WEBSERVICE_URL + requestedPath));
			}
			
			// 5xx maps to SERVER_ERROR and 4xx to CLIENT_ERROR, and only 200 reads the body. Any
			// other code, such as 204, keeps status CONNECTING and returns "ERROR" after the
			// delay.
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode >= 500)
			{
				status = TransportStatus.SERVER_ERROR;
				return "ERROR";
			}
			else if (statusCode < 500 && statusCode >= 400)
			{
				status = TransportStatus.CLIENT_ERROR;
				return "ERROR";
			}
			else if (statusCode == 200) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				httpResponse.getEntity().writeTo(out);
				out.close();
				responseString = out.toString();
				status = TransportStatus.SUCCESS;
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException and SocketTimeoutException both extend IOException, so their
			// catches must come before the general one, or they would be reported as SERVER_ERROR.
			status = TransportStatus.CLIENT_ERROR;
			return "ERROR";
		} catch (java.net.SocketTimeoutException e)
		{
			status = TransportStatus.TIMEOUT;
			return "ERROR";
		} catch (IOException e) {
			status = TransportStatus.SERVER_ERROR;
			return "ERROR";
		}

		try {
			// The delay runs on the background thread, so it holds back the listener without
			// blocking the UI; an interrupt just ends it early.
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
		}

		return responseString;

	}

	/**
	 * Exponent and modulus shared by all instances. They are fetched on the first secure request
	 * and kept for the life of the process, since nothing here resets them.
	 */
	private static byte[] cachedExpBytes = null, cachedModBytes = null;
	
	/**
	 * Encrypts one chunk with RSA and PKCS#1 padding and returns it as Base64. The key comes from
	 * the XML reply of GetCurrentKey, whose Modulus and Exponent elements hold Base64 byte values.
	 */
	private String SecureJsonData(HttpClient httpclient, String json) throws Throwable
	{
		Log.d("REST", "Securing json");
		if (cachedExpBytes == null || cachedModBytes == null)
		{
			HttpResponse httpResponse = httpclient.execute(new HttpGet(BASE_WEBSERVICE_URL + "GetCurrentKey"));
	
			httpResponse.getStatusLine();
				
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				httpResponse.getEntity().writeTo(out);
				out.close();
				String responseString = out.toString();
			
	
				InputStream is = new ByteArrayInputStream(responseString.getBytes("UTF-8"));
			    Document dom;
			    
			    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			    // Entity references are not expanded while the key document is parsed.
			    dbFactory.setExpandEntityReferences(false);
			    DocumentBuilder db = dbFactory.newDocumentBuilder();
			    dom = db.parse(is);
			    
			    Element rsaXml = dom.getDocumentElement();
	
			    Element mod = (Element)rsaXml.getElementsByTagName("Modulus").item(0);
			    Element exp = (Element)rsaXml.getElementsByTagName("Exponent").item(0);
	
			    byte[] expBytes = Base64.decode(exp.getTextContent().trim(), Base64.DEFAULT);
			    byte[] modBytes = Base64.decode(mod.getTextContent().trim(), Base64.DEFAULT);
			    
			    // cache them in case of next, subsequent requests
			    cachedExpBytes = expBytes;
			    cachedModBytes = modBytes;
		}
	    
	    // Signum 1 makes the bytes count as a positive number, even when the top bit is set.
	    BigInteger modulus = new BigInteger(1, cachedModBytes);
	    BigInteger exponent = new BigInteger(1, cachedExpBytes);
	    
	    KeyFactory kfactory = KeyFactory.getInstance("RSA");
	    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	
	    RSAPublicKeySpec pubSpec = new RSAPublicKeySpec(modulus, exponent);
	    PublicKey pubKey = kfactory.generatePublic(pubSpec);
	    
	    cipher.init(Cipher.ENCRYPT_MODE, pubKey);
	    byte[] encrypted = cipher.doFinal(json.getBytes("UTF-8"));
	    // Base64.DEFAULT output contains line breaks, and these stay in each chunk that is sent.
	    json = Base64.encodeToString(encrypted, Base64.DEFAULT);
	    Log.d("CIPHER", "encrypted: " + json);
	    return json;
	}
	
	/**
	 * Runs on the main thread; the listener gets the requested path, the body or "ERROR", and the
	 * final status.
	 */
	@Override
	protected void onPostExecute(String result) {
		
		super.onPostExecute(result);
		if (listener != null)
			listener.onTaskCompleted(new AsyncRESTResponse(requestedPath, result, status));
	}
	
	public static void Get(IRequestAsyncTasks requestor, String path)
	{
		RestHelper helper = new RestHelper(requestor, false);
		helper.execute(new String[] { "GET", path });
	}
	
	public static void Put(IRequestAsyncTasks requestor, String path)
	{
		RestHelper helper = new RestHelper(requestor, false);
		helper.execute(new String[] { "PUT", path });
	}
	
	/**
	 * A missing stored UserGuid is replaced by an all-zero GUID. Example: mode 2, start 0, 20 rows
	 * and friends only give Rankings/2/0-20/<guid>/1.
	 */
	public static void GetRankingsAsync(Context ctx, IRequestAsyncTasks requestor, int gameMode, int startIndex, int rowCount, boolean friendsOnly) {
		String guid = LocalStorage.GetString(ctx, "UserGuid");
		if (guid == null)
		{
			guid = "00000000-0000-0000-0000-000000000000";
		}
		Get(requestor, "Rankings/" + gameMode + "/" + startIndex + "-" + rowCount + "/" + guid + "/" + (friendsOnly ? 1 : 0));
	}

	/**
	 * The only secure call here: the encoded registration data is encrypted in chunks and sent as
	 * secure_json.
	 */
	public static void Register(IRequestAsyncTasks requestor, RegistrationData rd) {
		RestHelper rh = new RestHelper(requestor, 300, true);
		rh.execute("PUT", "Account", RegistrationData.EncodeData(rd));
	}

	public static void GetUserName(IRequestAsyncTasks requestor, String guid) {
		RestHelper rh = new RestHelper(requestor, 300, false);
		rh.execute("GET", "Account/" + guid);
	}
	
	public static void GetChallengeByGuid(IRequestAsyncTasks requestor,
			String guid, Context ctx) {
		RestHelper rh = new RestHelper(requestor, 100, false);
		rh.execute("GET", "Challenge/specific/" + guid + "/iam/guid/" + LocalStorage.getUserGuid(ctx));		
	}

	/**
	 * Serialises the last game as GameData with Jackson and sends it unsecured to Challenge. A
	 * private challenge sends the Guid "NEW" in place of the played challenge's GUID.
	 */
	public static void PostChallenge(Context ctx, GameParams lastGameParams, boolean isPrivate, IRequestAsyncTasks requestor)
	{
		String guid = LocalStorage.GetString(ctx, "UserGuid");
		GameData gd = new GameData(lastGameParams.Seed, lastGameParams.BallsAmount, lastGameParams.ChallengeGuid, guid, 0L, lastGameParams.Score, "0", "");
		gd.GameMode = lastGameParams.GameMode;
		
		// derive the expiration value from the score
		int i;
        // Example for 100 points: 100 % 991 * 15 = 1500, then 1500 * 1560 % 643 = 123, and adding
        // 13 gives 136. For non-negative scores the result lies between 13 and 655, and the
        // products stay within int range.
        i = (int)(gd.Points%991L*15L);
        i = i*(i+60)%643 + 13;
        
        gd.Expiration = i;
		
        if (isPrivate)
        {
        	gd.Guid = "NEW";
			gd.IsPrivate = true;
        }
        else
        {
        	gd.IsPrivate = false;
        }
		ObjectMapper om = new ObjectMapper();
        StringWriter sw = new StringWriter();
        try
        {
        	om.writeValue(sw, gd);
        }
        catch(Exception ex) { }
        
        RestHelper rh = new RestHelper(requestor, false);
		rh.execute("PUT", "Challenge", sw.toString());
	}

	public static void GetRecentChallengesAsync(IRequestAsyncTasks requestor, String forGuid, boolean friendsOnly) {
		RestHelper.Get(requestor, "RecentChallenges/" + forGuid + "/" + (friendsOnly ? 1 : 0));
	}

	/**
	 * Sends the recipient ids, the target challenge GUID and the local user GUID as an
	 * InvitePackage. No listener is set, so no result is reported.
	 */
	public static void InviteFriends(Context ctx, ArrayList<String> to, String targetGameGuid)
	{
		ObjectMapper om = new ObjectMapper();
        StringWriter sw = new StringWriter();
        InvitePackage ip = new InvitePackage();
        ip.Fbids = to;
        ip.TargetGameGuid = targetGameGuid;
        ip.InviterGuid = LocalStorage.getUserGuid(ctx);
        
        try
        	{
        	om.writeValue(sw, ip);
        	}
        catch(Exception ex) { }
        
        RestHelper rh = new RestHelper(false);
		rh.execute("PUT", "Challenge/InviteFriends", sw.toString());
		
	}

	public static void PingServer(IRequestAsyncTasks req) {
		RestHelper.Get(req, "Ping");		
	}	
	
	public static void AskAboutAds(IRequestAsyncTasks req)
	{
		// The path carries the device's Android API level, e.g. Ads/19.
		RestHelper.Get(req, "Ads/" + Build.VERSION.SDK_INT);
	}
}
