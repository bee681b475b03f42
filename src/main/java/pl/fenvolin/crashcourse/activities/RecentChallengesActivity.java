/*
 * Lists the player's recent challenges fetched through RestHelper and starts a Game for the one
 * that is tapped. A friends-only filter is kept in LocalStorage under FRIENDSONLYRECENT, and
 * CallForRecents builds each request from that stored flag, not from the checkbox. onTaskCompleted
 * handles two response types: a list fills the ListView and installs a click listener that
 * requests the chosen challenge by GUID, and a single challenge is serialized to JSON and handed
 * to Game.
 */
package pl.fenvolin.crashcourse.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

import org.codehaus.jackson.map.ObjectMapper;

import pl.fenvolin.crashcourse.adapters.RecentChallengeItemAdapter;
import pl.fenvolin.crashcourse.helpers.ErrorHelper;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.interfaces.IRequestAsyncTasks;
import pl.fenvolin.crashcourse.online.dto.GameData;
import pl.fenvolin.crashcourse.online.dto.RecentChallenge;
import pl.fenvolin.crashcourse.online.dto.RecentChallenges;
import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse;
import pl.fenvolin.crashcourse.online.helpers.FacebookProxy;
import pl.fenvolin.crashcourse.online.helpers.RestHelper;
import pl.fenvolin.turtlesonice.R;

public class RecentChallengesActivity extends Activity  implements IRequestAsyncTasks{
	ProgressDialog pd;
	/**
	 * The last list received, kept so the click listener can map a tapped position back to its
	 * challenge GUID.
	 */
	RecentChallenges rcs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_challenges);
		
		int isFriendOnlyChecked = LocalStorage.GetInt(getApplicationContext(), "FRIENDSONLYRECENT");
		
		// 1 means checked; any other value, including an unset key, leaves the box unchecked.
		if(isFriendOnlyChecked == 1)
			((CheckBox)findViewById(R.id.chkFriendsOnlyRecent)).setChecked(true);
		else
			((CheckBox)findViewById(R.id.chkFriendsOnlyRecent)).setChecked(false);
		
		CallForRecents();
		
		ListView lv = (ListView)findViewById(R.id.lvwRecentChallenges);		
		TextView emptyText = (TextView)findViewById(android.R.id.empty);
		// The empty view shows whenever the list has no adapter or an empty one, including before
		// the first response arrives.
		lv.setEmptyView(emptyText);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Builds 15 entries. cal is shared across iterations, so each one moves back a further 0 to 9
	 * times i minutes, and LastPlayed never increases along the list. For i = 3 the name is
	 * "Testowy scorer 31".
	 */
	private RecentChallenge[] generateDummyData()
	{
		
		//generate LinkedList and use some generator to fill it out
		LinkedList<RecentChallenge> list = new LinkedList<RecentChallenge>();
		
		Date now = new Date();
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		for(int i=0;i<15;i++)
		{
			RecentChallenge rc = new RecentChallenge();
			rc.BallsAmount = 3;
			rc.GameMode = 1;
			rc.Guid = "aaaaa-aaaaaaaaaaa-aaaaaaaaaaa-aaaaa";
			rc.HighScorerName = "Testowy scorer " + i + "1";
			rc.BestPoints = new Random().nextInt(2000);		
			cal.add(Calendar.MINUTE, -(new Random().nextInt(10)*i)); 
			rc.LastPlayed = cal.getTime();

			list.add(rc);
		}
		
		//transform LinkedList to array and return it
		RecentChallenge[] arr = new RecentChallenge[15];
		list.toArray(arr);
		return arr;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public void chkFriendsOnly (View v)
	{
		boolean friendsOnly = ((CheckBox)findViewById(R.id.chkFriendsOnlyRecent)).isChecked();
		// Checking friends-only without a connection prompts the user, unchecks the box, saves
		// nothing and sends no request. Unchecking goes straight to the else branch.
		if(!FacebookProxy.isFbConnected && friendsOnly)
		{
			ErrorHelper.AskUser(this, getResources().getString(R.string.unavailable), getResources().getString(R.string.error_noFbid),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(RecentChallengesActivity.this,Authorization.class);
					startActivity(i);
				}},
				new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {								
					}});
			((CheckBox)findViewById(R.id.chkFriendsOnlyRecent)).setChecked(false);
		}
		else{
			int friendsOnlyFlag = friendsOnly ? 1 : 0;
			// Saved before CallForRecents because that method reads the stored flag, not the
			// checkbox.
			LocalStorage.PutInt(v.getContext(), "FRIENDSONLYRECENT", friendsOnlyFlag);
			
			CallForRecents();
		}
	}
		
	private void CallForRecents() {
		
		int isFriendOnlyChecked = LocalStorage.GetInt(getApplicationContext(), "FRIENDSONLYRECENT");
		boolean friendsOnly = isFriendOnlyChecked == 1;
		
		RestHelper.GetRecentChallengesAsync(this, LocalStorage.getUserGuid(this), friendsOnly);				
		// The dialog is kept in pd until onTaskCompleted dismisses it.
		pd = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getResources().getString(R.string.connecting) );
	}

	@Override
	public void onTaskCompleted(AsyncRESTResponse result) {		
		pd.dismiss();
		if(result.ResponseStatus != AsyncRESTResponse.StatusCode.OK)
		{
			ErrorHelper.SendBackWithNetworkError(this);
		}
		
		if(result.ResponseType == AsyncRESTResponse.RestResponseType.RecentChallenges){
			rcs = (RecentChallenges)result.DecodedResponse;
			// The array keeps the list's order, so an adapter row position is also the index into
			// rcs.Challenges that the click listener uses.
			RecentChallenge[] arr = new RecentChallenge[rcs.Challenges.size()];	
			rcs.Challenges.toArray(arr);
			RecentChallengeItemAdapter adapter = new RecentChallengeItemAdapter(this, R.layout.listitem_recent_challenge, arr);
			
			ListView lvw = (ListView)findViewById(R.id.lvwRecentChallenges);					
			lvw.setAdapter(adapter);
			
			lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					RestHelper.GetChallengeByGuid(RecentChallengesActivity.this, rcs.Challenges.get(position).Guid, RecentChallengesActivity.this);
					// pd now holds the new dialog. A Challenge-type result is handled by the
					// branch below.
					pd = ProgressDialog.show(RecentChallengesActivity.this, getResources().getString(R.string.pleaseWait), getResources().getString(R.string.connecting) );						
				}
			});						
		}
		
		if(result.ResponseType == AsyncRESTResponse.RestResponseType.Challenge)
			{
				//processing returned challenge
	
				//extract challenge
				GameData gd = (GameData) result.DecodedResponse;
				ObjectMapper om = new ObjectMapper();
				try
				{
					Intent i = new Intent(getApplicationContext(), Game.class);
					// The challenge travels as JSON under ChallengeJson, as in NewGame; a
					// serialization failure closes this activity instead.
					String json = om.writeValueAsString(gd);			
					i.putExtra("ChallengeJson", json);
					startActivity(i);
				}
				catch(Exception e)
				{
					finish();
				}
			}
	}		
}
