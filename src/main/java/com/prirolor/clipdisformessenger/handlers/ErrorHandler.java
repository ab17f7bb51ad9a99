/*
 * Turns app error codes into toast messages through one shared instance that holds the current
 * activity and an internet-available flag. Callers get it through getInstance, which swaps in
 * their activity, and then call handleError; onDestroy drops the activity until the next
 * handleError or getInstance supplies one.
 */
package com.prirolor.clipdisformessenger.handlers;

import android.os.Handler;

import com.prirolor.clipdisformessenger.activities.PriroLorActivity;
import com.prirolor.clipdisformessenger.views.ClipToast;

/**
 * Singleton to handle all app wide errors
 */
public class ErrorHandler {
	/**
	 * Error codes for all possible errors
	 */
	public static final int ERROR_UNKNOWN = -1;
	public static final int ERROR_NO_INTERNET = 0;
	public static final int ERROR_SERVICE_UNAVAILABLE = 1;
	public static final int ERROR_NO_RESULT = 2;
	public static final int ERROR_CONNECTION_TIMED_OUT = 3;
	public static final int ERROR_NO_AVAILABLE_MESSENGER = 4;

	private static ErrorHandler ref;
	private PriroLorActivity mActivity;

	// determines if the internet connection is available
	public boolean internetAvailable = true;

	private ErrorHandler(PriroLorActivity activity) {
		mActivity = activity;
	}

	// use this method to get instance of the ErrorHandler
	public static ErrorHandler getInstance(PriroLorActivity activity) {
		// The first caller creates the instance, and mHandler with it, so posted toasts run on the
		// Looper of that caller's thread.
		if (ref == null) {
			ref = new ErrorHandler(activity);
		} else {
			ref.mActivity = activity;
		}

		return ref;
	}

	public void onDestroy() {
		mActivity = null;
	}

	public void handleError(final int code, PriroLorActivity activity) {

		mActivity = activity;

		// Once the flag is false, this branch runs on the calling thread for every code, so later
		// codes never reach the switch; nothing in this class sets the flag back to true.
		if (!internetAvailable) {
			ClipToast
					.makeToast(mActivity, "You are not connected to the internet!");
		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					switch (code) {
					case ERROR_NO_INTERNET:
						// Clearing the flag here sends all later handleError calls down the direct
						// no-internet path above.
						internetAvailable = false;
						ClipToast
								.makeToast(mActivity,
										"You are not connected to the internet!");
						break;

					case ERROR_SERVICE_UNAVAILABLE:
						ClipToast.makeToast(mActivity,
								"Service unavailable, please try again later.");
						break;

					case ERROR_NO_RESULT:
						ClipToast.makeToast(mActivity,
								"No results. Try a different phrase.");
						break;

					case ERROR_CONNECTION_TIMED_OUT:
						ClipToast.makeToast(mActivity, "Request timed out... :(");
						break;
						
					case ERROR_NO_AVAILABLE_MESSENGER:
                        ClipToast.makeToast(mActivity, "Messenger appllication is not installed or its version is not supported!");
                        break;

					default:
						ClipToast.makeToast(mActivity,
								"Something unexpected happened! Please try again!");
						break;
					}
				}
			});
		}
	}

	private Handler mHandler = new Handler();
}
