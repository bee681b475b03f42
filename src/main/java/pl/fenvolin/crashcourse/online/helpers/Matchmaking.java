/*
 * Asks the server for a challenge to play, building GET paths under Challenge/ from the difficulty
 * and game mode. Each request goes through an unsecured RestHelper that waits 300 ms before
 * reporting to the requestor.
 */
package pl.fenvolin.crashcourse.online.helpers;

import pl.fenvolin.crashcourse.interfaces.IRequestAsyncTasks;

public class Matchmaking {

	public static void FindRandomGame(IRequestAsyncTasks requestor, int diff, int gamemode)
	{
		RestHelper rh = new RestHelper(requestor, 300, false);
		rh.execute("GET", "Challenge/" + diff + "/" + gamemode + "/random");
	}
	public static void FindFriendGame(IRequestAsyncTasks requestor, String guid, int diff, int gamemode)
	{
		RestHelper rh = new RestHelper(requestor, 300, false);
		rh.execute("GET", "Challenge/" + diff + "/" + gamemode + "/friend/" + guid);
	}
	/**
	 * The minScore variants put the score after an @, e.g. diff 1, mode 2 and minScore 500 give
	 * Challenge/1/2/random@500/<guid>.
	 */
	public static void FindRandomGame(IRequestAsyncTasks requestor, int diff, int gamemode, int minScore, String guid)
	{
		RestHelper rh = new RestHelper(requestor, 300, false);
		rh.execute("GET", "Challenge/" + diff + "/" + gamemode + "/random@" + minScore + "/" + guid);
	}
	public static void FindFriendGame(IRequestAsyncTasks requestor, String guid, int diff, int gamemode, int minScore)
	{
		RestHelper rh = new RestHelper(requestor, 300, false);
		rh.execute("GET", "Challenge/" + diff + "/" + gamemode + "/friend@" + minScore + "/" + guid);
	}
	
}
