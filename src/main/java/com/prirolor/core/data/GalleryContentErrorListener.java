package com.prirolor.core.data;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GalleryContentErrorListener implements Response.ErrorListener  {
	final         GalleryLoader loader;

	GalleryContentErrorListener(GalleryLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// Only logs. The callback is not told of the failure and receives no groups.
		Log.e("GLRY", volleyError.toString());
	}
}
