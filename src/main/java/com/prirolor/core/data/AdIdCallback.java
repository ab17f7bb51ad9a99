/*
 * Receives the advertising ID result and stores it on the shared gallery loader unless ad tracking
 * is limited.
 */
package com.prirolor.core.data;

class AdIdCallback implements AdIdListener {
	final AdIdFetchTask adIdFetchTask;

	AdIdCallback(AdIdFetchTask task) {
		this.adIdFetchTask = task;
	}

	@Override
	public void onAdIdResult(String id, boolean limitAdTracking) {
		if (limitAdTracking == false && id != null) {
			GalleryLoader.instance.adId = id;
		}
	}
}
