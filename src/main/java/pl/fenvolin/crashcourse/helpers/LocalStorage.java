package pl.fenvolin.crashcourse.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.logic.GameParams;

/**
 * Static helpers over the default SharedPreferences of the given context.
 */
@SuppressWarnings("deprecation")
public class LocalStorage {
	
	/**
	 * Returns string from default preference, assigned to given key.
	 * @param ctx
	 * @param key
	 * @return
	 */
	public static String GetString(Context ctx, String key) {
	    // A missing key gives null.
	    return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, null);
	}
	
	/**
	 * Returns integer from default preference, assigned to given key.
	 * @param ctx
	 * @param key
	 * @return
	 */
	public static int GetInt(Context ctx, String key) {
	    // A stored -1 reads the same as an absent key.
	    return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, -1); //-1 if not present
	}
	
	/**
	 * Sets specified value in the default preference, assigned to given key.
	 * @param ctx
	 * @param key
	 * @param value
	 */
	public static void PutInt(Context ctx, String key, int value) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key,value);
		// commit() writes synchronously on the calling thread before returning.
		editor.commit();
	}
	
	/**
	 * Sets specified value in the default preference, assigned to given key.
	 * @param ctx
	 * @param key
	 * @param value
	 */
	public static void PutString(Context ctx, String key, String value) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key,value);
		editor.commit();
	}
	
	//Stupid hardcoded get/set methods. I know, I know...

	public static String getUserGuid(Context ctx) {
		// Key names must stay stable; renaming one orphans the stored value.
		return GetString(ctx, "UserGuid");
	}

	public static void setUserGuid(Context ctx, String userGuid) {
		PutString(ctx, "UserGuid", userGuid);
	}

	public static String getFbid(Context ctx) {
		return GetString(ctx, "Fbid");
	}

	public static void setFbid(Context ctx, String fbid) {
		PutString(ctx, "Fbid", fbid);
	}

	public static String getFbAuthToken(Context ctx) {
		return GetString(ctx, "FbAuthToken");
	}

	public static void setFbAuthToken(Context ctx, String fbAuthToken) {
		PutString(ctx, "FbAuthToken", fbAuthToken);
	}
	

	public static String getFbFullName(Context ctx) {
		return GetString(ctx, "FbFullName");
	}

	public static void setFbFullName(Context ctx, String fbFullName) {
		PutString(ctx, "FbFullName", fbFullName);
	}
	
	

	public static int getGameMode(Context ctx) {
		
		// A missing value is written back as 1, so later reads find it stored.
		int val = GetInt(ctx, "GameMode");
		
		//DEFAULT IS 1
		if(val == -1) {
		
			setGameMode(ctx, GameParams.GAMEMODE_GYRO);
			return GameParams.GAMEMODE_GYRO;
		}
		else
			return val;
	}

	public static void setGameMode(Context ctx, int GameMode) {
		PutInt(ctx, "GameMode", GameMode);
	}
	
	

	public static int getDifficulty(Context ctx) {
		
		// The default 5 equals DIFFICULTY_MEDIUM and is written back on the first read.
		int val = GetInt(ctx, "Difficulty");
		
		//DEFAULT IS 5
		if(val == -1) {
		
			setDifficulty(ctx, GlobalVariables.DIFFICULTY_MEDIUM);
			return GlobalVariables.DIFFICULTY_MEDIUM;
		}
		else
			return val;
	}

	public static void setDifficulty(Context ctx, int Difficulty) {
		PutInt(ctx, "Difficulty", Difficulty);
	}
}
