/*
 * Decides when to show interstitial ads between games, through a lazily created singleton.
 * Creating it asks the server for two pacing values that replace the defaults. AdTriggerGameFinish
 * counts finished games, requests an ad through LoadAd once the first threshold and then each
 * interval is reached, and shows a queued ad once the SDK reports it loaded. Each step first
 * checks Google Play services, and one failed check turns ads off for the life of the instance.
 */
package pl.fenvolin.crashcourse.online.helpers;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import pl.fenvolin.crashcourse.interfaces.IRequestAsyncTasks;
import pl.fenvolin.crashcourse.online.dto.AdParams;

public class AdController 
{		
	private static AdController instance = null;
	private InterstitialAd interstitial;
	
	private AdController()
	{
		// The reply arrives asynchronously, so the 5000-game defaults stay in force until it does,
		// and also if it fails or carries no params.
		RestHelper.AskAboutAds(new IRequestAsyncTasks()
		{
			@Override
			public void onTaskCompleted(AsyncRESTResponse result) 
			{
				if(result.IsOk()) 
				{
					AdParams params = (AdParams)result.DecodedResponse;
					if(params != null)
					{
						ADS_EVERY_X_GAMES = params.AD_EVERY_X_GAMES;
						FIRST_AD_AFTER_X_GAME = params.FIRST_ADD_AFTER_X_GAMES;
						android.util.Log.d("Ads", "Ads set to display after game #"+FIRST_AD_AFTER_X_GAME);
						android.util.Log.d("Ads", "Ads set to display every "+ADS_EVERY_X_GAMES +" games");						
					}
				}
			}
		});		
	}
	
	public static AdController GetInstance()
	{
		if(instance == null)
		{
			instance = new AdController();
		}
		
		return instance;
	}
	
	
	/**
	 * These defaults apply until the server's values arrive; ADS_EVERY_X_GAMES must be nonzero
	 * because it is a modulo divisor once the first ad is done.
	 */
	int ADS_EVERY_X_GAMES = 5000;
	int FIRST_AD_AFTER_X_GAME = 5000;
	int triggerCounterGames = 0;
	/**
	 * Set when an ad is requested and cleared once it is shown, so each request is shown at most
	 * once.
	 */
	boolean isAdQueuedForLoading =  false;
	boolean isEnabled = true;
	boolean firstAdDone= false;
	
	public void LoadAd(Activity act)
	{				
		if(IsGooglePlayServicesGood(act))
		{
			// Each call builds a new InterstitialAd, replacing any earlier one along with its load
			// state.
			interstitial = new InterstitialAd(act);
			interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
			final AdRequest adRequest = new AdRequest.Builder()
				 	.addTestDevice ("YOUR_TEST_DEVICE_ID")
				 	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				 	.build();	
			isAdQueuedForLoading = true;
			// Loading is posted to the UI thread, where the Mobile Ads SDK expects ad calls.
			act.runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					interstitial.loadAd(adRequest);						
				}						
			});				
		}		
	}
	
	public void AdTriggerGameFinish(final Activity act)
	{
		if(IsGooglePlayServicesGood(act))
		{
			triggerCounterGames++;
			// The first ad fires only when the count equals the threshold exactly; the counter
			// then restarts at 0 so the interval is measured from the first ad. For example, with
			// a threshold of 3 and an interval of 5, requests happen at games 3, 8, 13 and so on.
			if( triggerCounterGames  == FIRST_AD_AFTER_X_GAME && !firstAdDone)
			{
				firstAdDone = true;
				triggerCounterGames = 0;
				LoadAd(act);
			}
			if(firstAdDone && triggerCounterGames%ADS_EVERY_X_GAMES==0)
			{
				LoadAd(act);	
			}
			
			// Runs at every counted finish, so an ad that is still loading is shown at a later
			// game once isLoaded turns true.
			act.runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					if(isAdQueuedForLoading && interstitial.isLoaded()) 
					{					
						android.util.Log.d("Ads", "Showing ad");
						interstitial.show();	
						isAdQueuedForLoading = false;
					}					
				}						
			});
			
		}
	}
	
	/**
	 * Once the check fails, isEnabled stays false and every later call returns false without
	 * asking Play services again.
	 */
	private boolean IsGooglePlayServicesGood(Activity act)
	{
		if(isEnabled)
		{						
			int resultCode =  GooglePlayServicesUtil.isGooglePlayServicesAvailable(act.getApplicationContext());
			if(resultCode == ConnectionResult.SUCCESS)
			{
				return true;
			}
			else
			{
				isEnabled = false;
			}
		}
		return false;
	}
}
