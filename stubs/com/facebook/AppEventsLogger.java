package com.facebook;

import android.content.Context;

/**
 * A stand-in for com.facebook.AppEventsLogger of the Facebook SDK 3.x, which the older Creator
 * screen calls: 3.x cannot be linked beside the served SDK 4.5.0 (they share class names), and
 * 4.5.0 keeps this class as com.facebook.appevents.AppEventsLogger. It hands each call on to that.
 */
public class AppEventsLogger {

	public static void activateApp(Context context) {
		com.facebook.appevents.AppEventsLogger.activateApp(context);
	}

	public static void deactivateApp(Context context) {
		com.facebook.appevents.AppEventsLogger.deactivateApp(context);
	}
}
