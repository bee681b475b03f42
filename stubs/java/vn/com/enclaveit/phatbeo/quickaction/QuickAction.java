// Stand-in for the QuickAction library's QuickAction: show() drops a PopupWindow with a row of the items'
// icons below the anchor; a click reports the item's position (order added) and dismisses the popup.
package vn.com.enclaveit.phatbeo.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {
	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}

	private final Context context;
	private final List<ActionItem> items = new ArrayList<>();
	private OnActionItemClickListener listener;

	// The second argument is the library's own root view; the stand-in builds its popup itself.
	public QuickAction(Context context, View view) {
		this.context = context;
	}

	public void addActionItem(ActionItem item) {
		items.add(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	// The popup shows without animation, so the track and style settings change nothing.
	public void animateTrack(boolean animate) {
	}

	public void setAnimStyle(int style) {
	}

	public void show(View anchor) {
		LinearLayout row = new LinearLayout(context);
		PopupWindow popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		for (int i = 0; i < items.size(); i++) {
			int pos = i;
			ImageView icon = new ImageView(context);
			icon.setImageDrawable(items.get(i).icon);
			icon.setOnClickListener(v -> {
				listener.onItemClick(pos);
				popup.dismiss();
			});
			row.addView(icon);
		}
		popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		popup.showAsDropDown(anchor);
	}
}
