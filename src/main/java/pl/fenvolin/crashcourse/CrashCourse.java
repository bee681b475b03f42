package pl.fenvolin.crashcourse;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import pl.fenvolin.crashcourse.helpers.BugLogger;

/**
 * The application: sets up the image loader and crash reporting once, before any screen opens.
 */
public class CrashCourse extends Application {
	
	// Package the dto classes live in (AsyncRESTResponse builds their names from it).
	public static final String PACKAGE_NAME_OLD = "pl.fenvolin.crashcourse";
	
	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		BugLogger.EnableForContext(this);
	}
}
