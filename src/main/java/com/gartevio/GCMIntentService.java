/*
 * Receives Google Cloud Messaging callbacks. A new registration ID is logged and passed to a new
 * SaveId through execute. Each incoming message becomes a status-bar notification; tapping it
 * opens either the main Gartevio screen or ReadFromNotification for one article. Unregistration
 * and errors are only logged.
 */
package com.gartevio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public static String TAG = "GCMIntentService";
	
	public GCMIntentService() {
		// The sender ID given to the base service is the one whose messages this service registers
		// for.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d("onRegistered",registrationId);	
		// The registration ID reaches SaveId only here, so a lost registration callback means it
		// is never passed on.
		new SaveId().execute(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d("onUnregistered",registrationId);		
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		/**
		 * The code below is to generate and display notifications for the user
		 *  from the data coming from the server.
		 */
		
		Bundle extras = intent.getExtras();

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		int icon = R.drawable.notification_icon;
		CharSequence tickerText = "ExampleMag";
		long when = System.currentTimeMillis();
		// Ticker text and icon are fixed, so every message looks the same in the status bar until
		// it is expanded to show its title and message extras.
		Notification notification = new Notification(icon, tickerText, when);
		// FLAG_AUTO_CANCEL removes the notification once it is tapped, and DEFAULT_SOUND plays the
		// device's default sound.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		
		CharSequence contentTitle = extras.getString("title");
		CharSequence contentText = extras.getString("message");

		Intent intentNew;
		// An empty articleID opens the main activity; any other value is forwarded so
		// ReadFromNotification can load that article.
		if(extras.getString("articleID").equals("")) {
			intentNew = new Intent(context, Gartevio.class);
		}
		else {
			intentNew = new Intent(context, ReadFromNotification.class);
			intentNew.putExtra("articleID", extras.getString("articleID"));
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras, so the newest article ID wins.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, intentNew, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// A fixed ID makes each new message replace the previous notification instead of adding
		// another.
		int notificationID = 1;
		mNotificationManager.notify(notificationID, notification);	
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d("onError",errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {  
		Log.d("onRecoverableError",errorId);
        // Returning false tells the GCM library not to retry after a recoverable error.
        return false; 
    } 
}
