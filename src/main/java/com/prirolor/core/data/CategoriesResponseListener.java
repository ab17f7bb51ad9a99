/*
 * Turns the category-list response into ClipCategory objects through the loader's parser and hands
 * them to the callback, which for a gallery load is the loader itself.
 */
package com.prirolor.core.data;

import com.android.volley.Response;
import com.prirolor.core.callbacks.ClipLoadCallback;
import com.prirolor.core.entities.ClipCategory;

import java.util.List;

import org.json.JSONArray;

class CategoriesResponseListener implements Response.Listener {
	final GalleryLoader loader;
	final ClipLoadCallback callback;

	CategoriesResponseListener(GalleryLoader loader, ClipLoadCallback callback) {
		this.loader = loader;
		this.callback = callback;
	}

	@Override
	public void onResponse(Object response) {
		// The cast expects the request to yield a JSONArray; any other type throws
		// ClassCastException.
		deliverCategories((JSONArray) response);
	}

	public void deliverCategories(JSONArray response) {
		List<ClipCategory> categories = loader.parseCategories(response);
		callback.onCategoriesLoaded(categories);
	}
}
