package com.prirolor.core.data;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prirolor.core.callbacks.ClipGroupsCallback;

class GalleryContentErrorListener implements Response.ErrorListener {
	final GalleryLoader loader;
	final ClipGroupsCallback callback;

	GalleryContentErrorListener(GalleryLoader loader, ClipGroupsCallback callback) {
		this.loader = loader;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// Logs, then tells the callback of the failure with null in place of the groups.
		Log.e("GLRY", volleyError.toString());
		callback.onClipGroups(null);
	}
}
