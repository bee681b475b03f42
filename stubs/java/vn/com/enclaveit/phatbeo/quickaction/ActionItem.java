// Stand-in for the QuickAction library's ActionItem: an icon in a QuickAction popup.
package vn.com.enclaveit.phatbeo.quickaction;

import android.graphics.drawable.Drawable;

public class ActionItem {
	Drawable icon;

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
