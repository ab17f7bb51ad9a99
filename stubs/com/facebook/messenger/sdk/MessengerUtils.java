package com.facebook.messenger.sdk;

import android.app.Activity;

/**
 * A stand-in for com.facebook.messenger.sdk.MessengerUtils of the older Messenger SDK, which no
 * package registry serves. The served Facebook SDK 4.5.0 has the same class as
 * com.facebook.messenger.MessengerUtils; each call is handed on to it.
 */
public class MessengerUtils {

	public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
		com.facebook.messenger.MessengerUtils.shareToMessenger(activity, requestCode, params.params);
	}

	public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
		com.facebook.messenger.MessengerUtils.finishShareToMessenger(activity, params.params);
	}
}
