/*
 * Shows the phone's stored best score for one game mode, plus a ranking list fetched from the
 * server. `newInstance` puts the mode into the arguments. `onCreateView` reads it back, fills in
 * the local score, hides the list and starts the request behind a progress dialog.
 * `onTaskCompleted` then closes the dialog and fills the list. The friends-only choice is kept in
 * local storage under "FRIENDSONLY" plus the mode, and every fetch rereads it.
 */
package pl.fenvolin.crashcourse.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import pl.fenvolin.crashcourse.activities.Authorization;
import pl.fenvolin.crashcourse.adapters.RankingsListItemAdapter;
import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.helpers.ErrorHelper;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.interfaces.IRequestAsyncTasks;
import pl.fenvolin.crashcourse.online.dto.GameRankingSocial;
import pl.fenvolin.crashcourse.online.dto.GameRankingsSocial;
import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse;
import pl.fenvolin.crashcourse.online.helpers.FacebookProxy;
import pl.fenvolin.crashcourse.online.helpers.RestHelper;
import pl.fenvolin.turtlesonice.R;

public class RankingsFragment extends SherlockFragment implements IRequestAsyncTasks {

	List<GameRankingSocial> values;
	RankingsListItemAdapter adapter;
	private int gameMode;
	View view;
	ListView listview;
	private ProgressDialog pd;
	
    /**
     * `onCreateView` reads "GameMode" from the arguments, so instances are expected to come from
     * here.
     */
    public static final RankingsFragment newInstance(int aGameMode){
        RankingsFragment f = new RankingsFragment();
        Bundle bdl = new Bundle(1);
        bdl.putInt("GameMode", aGameMode);
        f.setArguments(bdl);
        return f;
    }

    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		gameMode = getArguments().getInt("GameMode"); 
		
		 View v = inflater.inflate(R.layout.rankings_fragment, container,false);    
		 // This must be set before `CallForRankings` runs, since that method takes its context
		 // from `view`.
		 view = v;  // Store from this moment
		 
		 // For mode 2 these keys are "GAMEMODE2" and "GAMEMODE2DIFFICULTY".
		 String gameModeKey = "GAMEMODE"+gameMode;
		 String gameModeKeyDifficulty = "GAMEMODE"+gameMode+"DIFFICULTY";
		 int bestScore = LocalStorage.GetInt(getActivity().getApplicationContext(),gameModeKey);
		 int bestScoreDifficulty = LocalStorage.GetInt(getActivity().getApplicationContext(),gameModeKeyDifficulty);
		 TextView textview = (TextView)v.findViewById(R.id.txtPhoneScore);
		 
		 // `GetInt` returns -1 for a key that was never stored, so a mode with no saved score
		 // shows 0.
		 if(bestScore == -1)
			 bestScore = 0;
		 
		 // The saved difficulty picks the suffix. For example, 5 with score 120 gives " 120
		 // (Medium)", while -1 or any other value shows only the number.
		 if(bestScoreDifficulty == GlobalVariables.DIFFICULTY_EASY)
			 textview.setText(" "+bestScore+" (Easy)");
		 else if(bestScoreDifficulty == GlobalVariables.DIFFICULTY_MEDIUM)
			 textview.setText(" "+bestScore+" (Medium)");
		 else if(bestScoreDifficulty == GlobalVariables.DIFFICULTY_HARD)
			 textview.setText(" "+bestScore+" (Hard)");
		 else
			 textview.setText(" "+bestScore);
		 
		listview = (ListView) v.findViewById(R.id.lvwRankings);
		// The list stays hidden until `onTaskCompleted` makes it visible.
		listview.setVisibility(View.INVISIBLE);
		
		// The request already uses the stored flag. Below, the checkbox is ticked only when that
		// flag equals 1, so -1 (never set) shows unchecked.
		CallForRankings(); 
		
		
		//just for default view
		if(LocalStorage.GetInt(view.getContext(), "FRIENDSONLY"+gameMode) == 1 )
			((CheckBox)view.findViewById(R.id.chkFriendsOnly)).setChecked(true);
		else
			((CheckBox)view.findViewById(R.id.chkFriendsOnly)).setChecked(false);
		
		TextView emptyText = (TextView)v.findViewById(R.id.txtEmptyRankings);
		listview.setEmptyView(emptyText);

        return v;
    }
	
	
	/**
	 * The flag is reread on every call, so a value just saved by `chkFriendsOnly` applies. The
	 * dialog is kept in `pd` so the callback can dismiss it. `MAX_RANKING_ENTRIES` is 100.
	 */
	private void CallForRankings() {
		
		boolean friendsOnly = (LocalStorage.GetInt(view.getContext(), "FRIENDSONLY"+gameMode) == 1);
		
		pd = ProgressDialog.show(view.getContext(), getResources().getString(R.string.pleaseWait), getResources().getString(R.string.connecting));
		RestHelper.GetRankingsAsync(view.getContext(), this, gameMode, 0, GlobalVariables.MAX_RANKING_ENTRIES, friendsOnly );
	}


	/**
	 * The dialog is closed and the list shown for every response type. Only a `RankingListing`
	 * replaces the adapter; any other type leaves the earlier contents.
	 */
	@Override
	public void onTaskCompleted(AsyncRESTResponse result) {
				
		pd.dismiss();
		this.listview.setVisibility(View.VISIBLE);
			
		if (result.ResponseType == AsyncRESTResponse.RestResponseType.RankingListing) {
			
			GameRankingsSocial gr = (GameRankingsSocial) result.DecodedResponse;
			
			values = new ArrayList<GameRankingSocial>();
		
			// The rankings are copied into a fresh list, and a new adapter is built on every
			// response.
			for(int  i=0; i<gr.Rankings.size(); i++) {
				values.add( gr.Rankings.get(i) );
			}
			
			adapter = new RankingsListItemAdapter( this.getActivity().getApplicationContext() , values );
			this.listview.setAdapter(adapter);
			listview.setEnabled(true);
			adapter.notifyDataSetChanged(); 
		}
	}
	
	/**
	 * Ticking the box without a Facebook connection asks the user whether to authorize. YES opens
	 * `Authorization`; either answer leaves the box unchecked, with nothing stored and no new
	 * fetch. Otherwise 1 or 0 is saved and the rankings are fetched again.
	 */
	public void chkFriendsOnly(View v) {
		
		boolean friendsOnly = ((CheckBox)view.findViewById(R.id.chkFriendsOnly)).isChecked();
		
		if( !FacebookProxy.isFbConnected && friendsOnly ) {
			ErrorHelper.AskUser(this.getActivity(), getResources().getString(R.string.unavailable), getResources().getString(R.string.error_noFbid), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) { //YES
		            Intent i = new Intent(RankingsFragment.this.getActivity(), Authorization.class);
		        	RankingsFragment.this.getActivity().startActivity(i);
		        }
		    }, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) { //NO
		        }
		    } );
			
			((CheckBox)view.findViewById(R.id.chkFriendsOnly)).setChecked(false);
		}
		else
		{
			int friendsOnlyFlag = friendsOnly ? 1 : 0;
			LocalStorage.PutInt(this.getView().getContext(), "FRIENDSONLY"+gameMode,friendsOnlyFlag);
	        CallForRankings(); //pobierz na nowo ze zmienioną wartością z checkboxa
		}    
	}
	

}
