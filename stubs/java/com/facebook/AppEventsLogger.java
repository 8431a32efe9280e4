/*
 * Stand-in for Facebook's app events logger (analytics), which can't be had here: it takes the
 * app's events and logs them.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	private final String screen;

	private AppEventsLogger(Context context) {
		screen = context.getClass().getSimpleName();
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName) {
		Log.d("AppEventsLogger", eventName + " in " + screen);
	}
}
