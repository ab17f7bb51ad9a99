/*
 * Handles a failed category-content request by logging it only; the category is not marked loaded,
 * so the loader's completion count does not reach the category total.
 */
package com.prirolor.core.data;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CategoryContentErrorListener implements Response.ErrorListener {
	final GalleryLoader loader;

	CategoryContentErrorListener(GalleryLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		Log.e("GLRY", volleyError.toString());
	}
}
