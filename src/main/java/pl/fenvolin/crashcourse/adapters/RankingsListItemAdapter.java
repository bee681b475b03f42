/*
 * Fills the rows of a ranking list from GameRankingSocial entries. Each row shows rank, points,
 * owner name, a difficulty label and a friend marker. Recycled rows are reused, and each inflated
 * row keeps a holder object in its tag so its child views are looked up only once.
 */
package pl.fenvolin.crashcourse.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.online.dto.GameRankingSocial;
import pl.fenvolin.turtlesonice.R;

public class RankingsListItemAdapter extends ArrayAdapter<GameRankingSocial>{

	private final Context context;
	private final List<GameRankingSocial> values;
	/**
	 * Static, so the decoded bitmap is shared by all adapters and is decoded only by the first
	 * constructor that finds it null.
	 */
	private static Bitmap fIcon;
	
	public RankingsListItemAdapter(Context context,
			List<GameRankingSocial> values) {
		super(context, R.layout.rankings_list_item, values);
		this.context = context;
		this.values = values;
		
		if (fIcon == null)
			fIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.f_icon);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		RankingViewHolder holder;
		
	    // A null convertView means there is no recycled row, so the holder is built here and
	    // attached with setTag; later reuse then skips findViewById.
	    if (convertView == null)
	    {
	    	LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	rowView = inflater.inflate(R.layout.rankings_list_item, parent, false);
	    	holder = new RankingViewHolder();
	    	
	    	holder.txtNumber = (TextView)rowView.findViewById(R.id.txtNumber);
	    	holder.txtScore = (TextView)rowView.findViewById(R.id.txtScore);
	    	holder.txtBallsNumber = (TextView)rowView.findViewById(R.id.txtBallsNumber);
	    	holder.txtName = (TextView)rowView.findViewById(R.id.txtName);
	    	holder.imgfIcon = (ImageView)rowView.findViewById(R.id.rankings_f_icon);
	    	
	    	rowView.setTag(holder);
	    	
	    } else
	    {
	    	rowView = convertView;
	    	holder = (RankingViewHolder)rowView.getTag();
	    }
	        
	    
	    GameRankingSocial gr = values.get(position);
	    // A null entry leaves a recycled row showing its previous contents.
	    if (gr != null)
	    {
	    	holder.txtNumber.setText(gr.Rank + "");
	    	String difficulty = "";
	    	// BallsAmount is matched against the three difficulty constants; any other value
	    	// leaves the label empty.
	    	if (gr.BallsAmount == GlobalVariables.DIFFICULTY_EASY)
	    		difficulty = "Easy";
	    	else if (gr.BallsAmount == GlobalVariables.DIFFICULTY_MEDIUM)
	    		difficulty = "Medium";
	    	else if (gr.BallsAmount == GlobalVariables.DIFFICULTY_HARD)
	    		difficulty = "Hard";
	    	
	    	holder.txtBallsNumber.setText(difficulty);
	    	holder.txtScore.setText(gr.Points + "");
	    	holder.txtName.setText(gr.Owner);
	    	// The marker shows only for friends, and only on Honeycomb or later. INVISIBLE hides
	    	// it but keeps its layout space.
	    	if (gr.IsFriend && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
	    	{
	    		holder.imgfIcon.setVisibility(View.VISIBLE);
	    	} else
	    	{
	    		holder.imgfIcon.setVisibility(View.INVISIBLE);
	    	}
	    }
	    return rowView;
	  }
	
	  /**
	   * Caches a row's child views; one instance lives in the tag of each inflated row.
	   */
	  static class RankingViewHolder
	  {
		  TextView txtNumber;
		  TextView txtScore;
		  TextView txtBallsNumber;
		  TextView txtName;
		  ImageView imgfIcon;
	  }

}
