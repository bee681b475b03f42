/*
 * Builds the pre-game screen. It shows the player's nickname, level, title, medal and experience
 * bar from values in LocalStorage, plus three popup menus for picking the difficulty, the game
 * mode and how to find a challenge. The difficulty and game-mode choices are written to
 * LocalStorage and read back when a game or matchmaking request starts, so storage is the state
 * the popups and buttons share. A matchmaking request shows a progress dialog held in pd.
 * onTaskCompleted dismisses that dialog, then either launches Game with the challenge as JSON or
 * reports why the request failed.
 */
package pl.fenvolin.crashcourse.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.codehaus.jackson.map.ObjectMapper;

import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.helpers.ErrorHelper;
import pl.fenvolin.crashcourse.helpers.LocalStorage;
import pl.fenvolin.crashcourse.interfaces.IRequestAsyncTasks;
import pl.fenvolin.crashcourse.logic.GameParams;
import pl.fenvolin.crashcourse.online.dto.GameData;
import pl.fenvolin.crashcourse.online.helpers.AsyncRESTResponse;
import pl.fenvolin.crashcourse.online.helpers.FacebookProxy;
import pl.fenvolin.crashcourse.online.helpers.Matchmaking;
import pl.fenvolin.turtlesonice.R;

import vn.com.enclaveit.phatbeo.quickaction.ActionItem;
import vn.com.enclaveit.phatbeo.quickaction.QuickAction;

public class NewGame extends Activity implements IRequestAsyncTasks {

	/**
	 * Holds the dialog from the most recent matchmaking request; onTaskCompleted dismisses
	 * whichever dialog this field holds when a result arrives.
	 */
	ProgressDialog pd;

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume so that LocalStorage changes made while another activity was in
		// front, such as a new nickname or more experience, show up on return.
		initPlayerInformation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_game);


		TextView txtPlayerName = (TextView) findViewById(R.id.lblNickname);

		// Tapping the nickname opens Authorization.
		txtPlayerName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newintent = new Intent(getApplicationContext(), Authorization.class);
				startActivity(newintent);
			}
		});

		// Load up icons based on preferences
		int difficulty = LocalStorage.getDifficulty(this);
		// A stored difficulty that matches none of the three constants leaves the icon with
		// whatever background the layout gave it.
		ImageView view = (ImageView)findViewById(R.id.imgDifficultyIcon);
		if(difficulty == GlobalVariables.DIFFICULTY_EASY) view.setBackgroundDrawable(getResources().getDrawable(R.drawable.difficulty_easy_icon));
		else if(difficulty == GlobalVariables.DIFFICULTY_MEDIUM) view.setBackgroundDrawable(getResources().getDrawable(R.drawable.difficulty_medium_icon));
		else if(difficulty == GlobalVariables.DIFFICULTY_HARD) view.setBackgroundDrawable(getResources().getDrawable(R.drawable.difficulty_hard_icon));

		int gameMode = LocalStorage.getGameMode(this);
		view = (ImageView)findViewById(R.id.imgGameModeIcon);
		// Only two modes are mapped here; any other stored value leaves the layout's background in
		// place.
		if(gameMode == GameParams.GAMEMODE_GYRO) view.setBackgroundDrawable(getResources().getDrawable(R.drawable.gamemode_gyro_icon));
		else if(gameMode == GameParams.GAMEMODE_WAVES) view.setBackgroundDrawable(getResources().getDrawable(R.drawable.gamemode_wave_icon));

		// Initialize all popup based quickactions
		initQuickActionsFindChallenge();
		initQuickActionsDifficulty();
		initQuickActionsGameMode();
		// onResume runs after onCreate, so the player panel filled here is filled again there.
		initPlayerInformation();

		// Show the how-to-play screen on first launch
		if(LocalStorage.GetInt(this, "HOWTOPLAY") == -1)
		{
			// The flag is written before HowToPlay opens, so the screen appears only while
			// HOWTOPLAY reads -1, which the code treats as never stored. After that, btnHelpClick
			// is the way to reach it.
			LocalStorage.PutInt(this, "HOWTOPLAY", 1);
			Intent i = new Intent(this,HowToPlay.class);
			startActivity(i);
		}
	}

	/**
	 * Item positions follow the addActionItem order: 0 is a random search, 1 is a friend search
	 * and 2 opens the recent-challenges list. The popup is built once here and shown each time
	 * btnFindChallenge is tapped.
	 */
	private void initQuickActionsFindChallenge(){

		final ActionItem randomChallengeAction = new ActionItem();
		randomChallengeAction.setIcon(getResources().getDrawable(R.drawable.challenge_random_sign));

		final ActionItem friendChallengeAction = new ActionItem();
		friendChallengeAction.setIcon(getResources().getDrawable(R.drawable.challenge_friend_sign));

		final ActionItem specificChallengeAction = new ActionItem();
		specificChallengeAction.setIcon(getResources().getDrawable(R.drawable.challenge_specific_sign));

		final QuickAction mFindChallengeQuickAction  = new QuickAction(this, findViewById(R.id.rectimage));

		mFindChallengeQuickAction.addActionItem(randomChallengeAction);
		mFindChallengeQuickAction.addActionItem(friendChallengeAction);
		mFindChallengeQuickAction.addActionItem(specificChallengeAction);


		mFindChallengeQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(int pos) {
				// Difficulty and mode are read at click time, so the latest choices made in the
				// other two popups go into the request.
				int diff = LocalStorage.getDifficulty(NewGame.this);
				int gamemode = LocalStorage.getGameMode(NewGame.this);
				if (pos ==0) {
					// The dialog is stored in pd so onTaskCompleted can dismiss it when the
					// matchmaking result comes back.
					Matchmaking.FindRandomGame(NewGame.this, diff, gamemode, GlobalVariables.GetMinScore(NewGame.this), LocalStorage.getUserGuid(NewGame.this));
					pd = ProgressDialog.show(NewGame.this, getResources().getString(R.string.pleaseWait), getResources().getString(R.string.findingRandomChallenge));
				}
				else if(pos ==1) {
					// The argument order differs from FindRandomGame: the user GUID comes second
					// here but last there.
					Matchmaking.FindFriendGame(NewGame.this, LocalStorage.getUserGuid(NewGame.this), diff, gamemode, GlobalVariables.GetMinScore(NewGame.this));
					pd = ProgressDialog.show(NewGame.this, getResources().getString(R.string.pleaseWait), getResources().getString(R.string.findingFriendChallenge));
				}
				else if(pos ==2) {
					// This option starts no search; it opens a list from which the player picks a
					// past challenge.
					Intent newintent = new Intent(getApplicationContext(), RecentChallengesActivity.class);
					startActivity(newintent);
				}
			}       
		});
		mFindChallengeQuickAction.animateTrack(false);
		mFindChallengeQuickAction.setAnimStyle(6);

		ImageButton findChallenge = (ImageButton)this.findViewById(R.id.btnFindChallenge);
		findChallenge.setOnClickListener(new View.OnClickListener() {			

			@Override
			public void onClick(View v) {
				// The popup is anchored at a separate spawn-point view rather than at the button
				// itself.
				View view = NewGame.this.findViewById(R.id.popupFindChallengeSpawnPoint);
				mFindChallengeQuickAction.show(view);
			}
		});
	}

	/**
	 * Position 0 is gyro and position 1 is waves. The choice is saved and the mode icon is swapped
	 * at once, so the screen needs no reload.
	 */
	private void initQuickActionsGameMode(){

		final ActionItem gyroAction = new ActionItem();
		gyroAction.setIcon(getResources().getDrawable(R.drawable.gamemode_gyro_sign));

		final ActionItem wavesAction = new ActionItem();
		wavesAction.setIcon(getResources().getDrawable(R.drawable.gamemode_wave_sign));

		final QuickAction mGameModeQuickAction  = new QuickAction(this, findViewById(R.id.rectimage));
		mGameModeQuickAction.setAnimStyle(5);

		mGameModeQuickAction.addActionItem(gyroAction);
		mGameModeQuickAction.addActionItem(wavesAction);


		mGameModeQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(int pos) {
				LocalStorage.getDifficulty(NewGame.this);
				LocalStorage.getGameMode(NewGame.this);
				if (pos ==0) {
					LocalStorage.setGameMode(NewGame.this, GameParams.GAMEMODE_GYRO);
					ImageView view = (ImageView)findViewById(R.id.imgGameModeIcon);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.gamemode_gyro_icon));
				}
				else if(pos ==1) {
					LocalStorage.setGameMode(NewGame.this, GameParams.GAMEMODE_WAVES);
					ImageView view = (ImageView)findViewById(R.id.imgGameModeIcon);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.gamemode_wave_icon));
				}								
			}       
		});
		mGameModeQuickAction.animateTrack(false);

		ImageButton gameMode = (ImageButton)this.findViewById(R.id.btnGameMode);
		gameMode.setOnClickListener(new View.OnClickListener() {			

			@Override
			public void onClick(View v) {
				View view = NewGame.this.findViewById(R.id.popupGameModeSpawnPoint);
				mGameModeQuickAction.show(view);
			}
		});
	}

	/**
	 * Positions 0, 1 and 2 map to easy, medium and hard. The stored value later goes to Game
	 * unchanged as the numberOfBalls extra.
	 */
	private void initQuickActionsDifficulty(){

		final ActionItem easyAction = new ActionItem();
		easyAction.setIcon(getResources().getDrawable(R.drawable.difficulty_easy_sign));

		final ActionItem mediumAction = new ActionItem();
		mediumAction.setIcon(getResources().getDrawable(R.drawable.difficulty_medium_sign));

		final ActionItem hardAction = new ActionItem();
		hardAction.setIcon(getResources().getDrawable(R.drawable.difficulty_hard_sign));

		final QuickAction mDifficultyQuickAction  = new QuickAction(this, findViewById(R.id.rectimage));
		mDifficultyQuickAction.setAnimStyle(5);

		mDifficultyQuickAction.addActionItem(easyAction);
		mDifficultyQuickAction.addActionItem(mediumAction);
		mDifficultyQuickAction.addActionItem(hardAction);


		mDifficultyQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(int pos) {
				// pos can match at most one of these independent checks, so only one branch runs
				// for each click.
				if (pos ==0) {
					LocalStorage.setDifficulty(NewGame.this, GlobalVariables.DIFFICULTY_EASY);
					ImageView view = (ImageView)findViewById(R.id.imgDifficultyIcon);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.difficulty_easy_icon));	
				}
				if (pos ==1) {
					LocalStorage.setDifficulty(NewGame.this, GlobalVariables.DIFFICULTY_MEDIUM);
					ImageView view = (ImageView)findViewById(R.id.imgDifficultyIcon);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.difficulty_medium_icon));
				}
				if (pos ==2) {
					LocalStorage.setDifficulty(NewGame.this, GlobalVariables.DIFFICULTY_HARD);
					ImageView view = (ImageView)findViewById(R.id.imgDifficultyIcon);
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.difficulty_hard_icon));
				}												
			}       
		});
		mDifficultyQuickAction.animateTrack(false);

		ImageButton difficulty = (ImageButton)this.findViewById(R.id.btnDifficulty);
		difficulty.setOnClickListener(new View.OnClickListener() {			

			@Override
			public void onClick(View v) {
				View view = NewGame.this.findViewById(R.id.popupDifficultySpawnPoint);
				mDifficultyQuickAction.show(view);
			}
		});
	}

	/**
	 * Derives the level from stored experience, then draws the bar as progress between the current
	 * level's threshold and the next one. For example, experience 150 with thresholds 100 and 200
	 * gives (150-100)/(200-100)=0.5, so on a 300-wide border the fill is 150 wide and yellow.
	 */
	private void initPlayerInformation(){

		int experience = LocalStorage.GetInt(NewGame.this, "PLAYER_EXPERIENCE");
		// -1 is treated as no stored value, so a new player starts at 0 experience.
		if(experience == -1) experience = 0;

		int actualLevel = GlobalVariables.GetLevelFromExperience(experience);
		int experienceRequiredForNextLevel = GlobalVariables.GetExperienceRequiredForLevel(actualLevel+1);
		int experienceRequiredForPreviousLevel = GlobalVariables.GetExperienceRequiredForLevel(actualLevel);

		String username =LocalStorage.GetString(this, "UserName");
		TextView txtNickname = (TextView)findViewById(R.id.lblNickname);
		txtNickname.setText(username);

		TextView txtLevel = (TextView)findViewById(R.id.lblLevel);
		txtLevel.setText(getResources().getString(R.string.levelLabel) + actualLevel);

		String title = GlobalVariables.GetTitleBasedOnLevel(actualLevel);
		TextView txtTitle = (TextView)findViewById(R.id.lblTitle);
		txtTitle.setText(title);

		ImageView imgXpBarFill = (ImageView)findViewById(R.id.imgXpFill);
		ImageView imgXpBarBorder = (ImageView)findViewById(R.id.imgXpBorder);
		// The fill width is scaled from the border's layout width, so both images use one scale.
		float xpBarWidth = imgXpBarBorder.getLayoutParams().width;

		float fillBarPercentage = ((float)(experience - experienceRequiredForPreviousLevel)/(float)(experienceRequiredForNextLevel - experienceRequiredForPreviousLevel));
		// At the top level the bar is drawn full whatever the ratio was, which also makes it
		// green.
		if(actualLevel == GlobalVariables.MAX_PLAYER_LEVEL) {
			fillBarPercentage = 1;
		}

		float fillWidth = (xpBarWidth*fillBarPercentage);
		// The int cast truncates, so a computed 149.7 becomes 149.
		imgXpBarFill.getLayoutParams().width = (int)fillWidth;

		// Colour bands: below 0.3 is red, 0.3 up to just under 0.6 is yellow, and 0.6 or more is
		// green.
		if(fillBarPercentage < 0.3)
		{
			imgXpBarFill.setBackgroundDrawable(getResources().getDrawable(R.drawable.xp_bar_fill_red));						
		}
		else if(fillBarPercentage < 0.6)
		{
			imgXpBarFill.setBackgroundDrawable(getResources().getDrawable(R.drawable.xp_bar_fill_yellow));						
		}
		else
		{
			imgXpBarFill.setBackgroundDrawable(getResources().getDrawable(R.drawable.xp_bar_fill_green));						
		}

		ImageView imgMedal = (ImageView)findViewById(R.id.imgMedal);
		// Levels 1 to 14 each have their own drawable; any other level, whether 15 or above or
		// below 1, falls through to t5m15.
		if(actualLevel == 1)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t1m1));												
		}else if(actualLevel == 2)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t1m2));												
		}else if(actualLevel == 3)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t1m3));												
		}else if(actualLevel == 4)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t1m4));												
		}else if(actualLevel == 5)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t1m5));												
		}else if(actualLevel == 6)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t2m6));												
		}else if(actualLevel == 7)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t2m7));												
		}else if(actualLevel == 8)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t2m8));												
		}else if(actualLevel == 9)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t3m9));												
		}else if(actualLevel == 10)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t3m10));												
		}else if(actualLevel == 11)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t3m11));												
		}else if(actualLevel == 12)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t4m12));												
		}else if(actualLevel == 13)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t4m13));												
		}else if(actualLevel == 14)
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t4m14));												
		}else
		{
			imgMedal.setImageDrawable(getResources().getDrawable(R.drawable.t5m15));												
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		// Returning false keeps the options menu from being shown.
		return false;
	}


	public void btnNewChallengeClick(View view) {
		Intent newintent = new Intent(getApplicationContext(), Game.class);
		// The stored difficulty value itself is passed as numberOfBalls, and the stored mode as
		// gameModeId.
		newintent.putExtra("numberOfBalls", LocalStorage.getDifficulty(this));
		newintent.putExtra("gameModeId", LocalStorage.getGameMode(this));
		startActivity(newintent);
	}

	public void btnFindChallengeClick(View view) {

	}

	public void btnGameModeClick(View view) {

	}

	public void btnHelpClick(View v)
	{
		// Reopens the how-to-play screen that otherwise appears only on first launch.
		Intent i = new Intent(this,HowToPlay.class);
		startActivity(i);
	}

	@Override
	public void onTaskCompleted(AsyncRESTResponse result) {
		// The dialog is dismissed first, so it closes on success and on every failure path.
		pd.dismiss();
		if(result.IsOk()){
			// A successful result is acted on only when it carries a Challenge; other successful
			// response types do nothing here.
			if(result.ResponseType == AsyncRESTResponse.RestResponseType.Challenge)
			{
				//processing returned challenge

				//extract challenge
				GameData gd = (GameData) result.DecodedResponse;
				// The GameData is serialized to JSON with Jackson so it can travel as a string
				// extra under ChallengeJson.
				ObjectMapper om = new ObjectMapper();
				try
				{
					Intent i = new Intent(getApplicationContext(), Game.class);
					String json = om.writeValueAsString(gd);			
					i.putExtra("ChallengeJson", json);
					startActivity(i);
				}
				catch(Exception e)
				{
					// If serialization throws, this activity closes instead of starting Game.
					finish();
				}
			}
		}else
		{
			// NO_GAMES shows the no-friends-playing message whether the search was random or
			// friend-based.
			if(result.ResponseStatus == AsyncRESTResponse.StatusCode.NO_GAMES){
				ErrorHelper.DisplayCustomMessage(this, getResources().getString(R.string.unavailable), getResources().getString(R.string.error_noFriendsPlaying));
			}else if(result.ResponseStatus == AsyncRESTResponse.StatusCode.NOT_AVAILABLE_TO_NONFACEBOOK_ACCOUNT || result.ResponseStatus == AsyncRESTResponse.StatusCode.FACEBOOK_SESSION_EXPIRED){
				
				// An expired session is disconnected first, then the same prompt as for a
				// non-Facebook account is shown. Its positive button opens Authorization and its
				// negative button only closes the dialog.
				if(result.ResponseStatus == AsyncRESTResponse.StatusCode.FACEBOOK_SESSION_EXPIRED)
					FacebookProxy.Disconnect(this);
				
				ErrorHelper.AskUser(this, getResources().getString(R.string.unavailable), getResources().getString(R.string.error_noFbid),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(NewGame.this,Authorization.class);
						startActivity(i);
					}},
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			}
			else
				ErrorHelper.DisplayNetworkError(this);
		}
	}
}
