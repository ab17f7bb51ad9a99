/*
 * Handles a failed category-list request by logging the error only; the waiting ClipLoadCallback
 * is not called, so a gallery load stops there.
 */
package com.prirolor.core.data;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CategoriesErrorListener implements Response.ErrorListener {
	final GalleryLoader loader;

	CategoriesErrorListener(GalleryLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		Log.e("GLRY", volleyError.toString());
	}
}
