// Stand-in for ActionBarSherlock's SherlockFragment: a plain platform Fragment.
package com.actionbarsherlock.app;

import android.app.Fragment;

public class SherlockFragment extends Fragment {
}
