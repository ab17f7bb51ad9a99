/*
 * Runs the blocking advertising-ID lookup off the caller's thread and passes the result to an
 * AdIdCallback.
 */
package com.prirolor.core.data;

import android.content.Context;

final class AdIdFetchTask implements Runnable {
	final Context context;

	AdIdFetchTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		GalleryLoader.fetchAdId(new AdIdCallback(this), context);
	}
}
