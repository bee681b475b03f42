/*
 * Fills recent-challenge rows from an array of RecentChallenge. Each row shows the leader, best
 * points, game mode, difficulty and how long ago the challenge was last played, plus a thumbnail.
 * The thumbnail is the leader's Facebook profile picture, loaded by Universal Image Loader, or a
 * bundled drawable when no Facebook id is set.
 */
package pl.fenvolin.crashcourse.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.online.dto.RecentChallenge;
import pl.fenvolin.turtlesonice.R;

public class RecentChallengeItemAdapter extends ArrayAdapter<RecentChallenge>{
	
	int layoutResourceId;
	Context mContext;
	RecentChallenge data[] = null;
	
	public RecentChallengeItemAdapter(Context c, int layoutResourceId, RecentChallenge[] data) {
		super(c, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		mContext = c;
		this.data = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		if(rowView == null) {
			// mContext must be an Activity, since it is cast here to get its inflater.
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			rowView = inflater.inflate(layoutResourceId, parent, false);
		}
		
		RecentChallenge recentChallenge = data[position];
		// A null entry returns the row as given, so a recycled row keeps its earlier contents.
		if(recentChallenge != null) {
			
			//Calculate the relative date ago
			Date date = new Date();
			// One timestamp is taken per row and LastPlayed is measured against it. LastPlayed
			// must be non-null, since getTime is called on it.
			long now = date.getTime();
			
			((TextView)rowView.findViewById(R.id.rc_name)).setText("Leader: " + recentChallenge.HighScorerName);
			((TextView)rowView.findViewById(R.id.rc_points)).setText("with " + recentChallenge.BestPoints + " points");
			((TextView)rowView.findViewById(R.id.rc_gameMode)).setText(GlobalVariables.ReverseResolveGameMode(recentChallenge.GameMode));
			((TextView)rowView.findViewById(R.id.rc_difficulty)).setText(GlobalVariables.ReverseResolveDifficulty(recentChallenge.BallsAmount));
			((TextView)rowView.findViewById(R.id.rc_lastPlayed)).setText
			("Last played " + DateUtils.getRelativeTimeSpanString(recentChallenge.LastPlayed.getTime(), now, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
			
			ImageView thumbnail = (ImageView)rowView.findViewById(R.id.rc_thumb);
			if(recentChallenge.Fbid != null) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				// The loader fetches the picture for this Fbid asynchronously and displays it in
				// the reused ImageView.
				imageLoader.displayImage("http://graph.facebook.com/"+recentChallenge.Fbid+"/picture", thumbnail);
			} else {
				// Cancelling first stops a load started for this recycled view's earlier row from
				// replacing the default drawable set next.
				ImageLoader.getInstance().cancelDisplayTask(thumbnail);
				thumbnail.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.friend));
			}
			
		}
		return rowView;
	}
	
}
