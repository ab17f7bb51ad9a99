package com.prirolor.clipdisformessenger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;
import com.google.android.gms.analytics.Tracker;
import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.prirolor.clipdisformessenger.handlers.ErrorHandler;
import com.prirolor.core.singletons.DataManager;

/**
 * Base of the app's screens under the older names (Creator uses them): tracker, error handler,
 * Messenger reply state.
 */
public class PriroLorActivity extends FragmentActivity {

	public Tracker tracker;
	public ErrorHandler errorHandler;
	public DataManager dataManager;
	/**
	 * Set by checkForReply: true when opened from a Messenger thread to reply into it.
	 */
	public Boolean isReply = false;
	public String replyToken;

	private boolean active;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = PriroLorApplication.getInstance().getTracker();
		errorHandler = ErrorHandler.getInstance(this);
	}

	/**
	 * The started screen becomes the application's currentActivity, which the error popups and the
	 * reachability receiver show over.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		PriroLorApplication.getApplication().currentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}

	public boolean isActive() {
		return active;
	}

	public PriroLorActivity getActivity() {
		return this;
	}

	/**
	 * Builds the screen's views. Nothing by default.
	 */
	protected void setupViews() {
	}

	/**
	 * True when the intent is Messenger's reply flow; keeps its thread token in replyToken.
	 */
	protected Boolean checkForReply(Intent intent) {
		if (Intent.ACTION_PICK.equals(intent.getAction())) {
			MessengerThreadParams params = MessengerUtils.getMessengerThreadParamsForIntent(intent);
			if (params != null && params.origin == MessengerThreadParams.Origin.REPLY_FLOW) {
				replyToken = params.threadToken;
				return true;
			}
		}
		return false;
	}
}
