package com.facebook.messenger.sdk;

import android.net.Uri;

/**
 * A stand-in for com.facebook.messenger.sdk.ShareToMessengerParams of the older Messenger SDK,
 * which no package registry serves. It holds the served SDK 4.5.0's
 * com.facebook.messenger.ShareToMessengerParams, which does the work.
 */
public class ShareToMessengerParams {

	final com.facebook.messenger.ShareToMessengerParams params;

	ShareToMessengerParams(com.facebook.messenger.ShareToMessengerParams params) {
		this.params = params;
	}

	public static ShareToMessengerParamsBuilder newBuilder(Uri uri, String mimeType) {
		return new ShareToMessengerParamsBuilder(com.facebook.messenger.ShareToMessengerParams.newBuilder(uri, mimeType));
	}
}
