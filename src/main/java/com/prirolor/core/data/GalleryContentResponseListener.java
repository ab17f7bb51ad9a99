/*
 * Delivers the groups of one category requested through GalleryLoader.loadCategoryClips straight
 * to the caller's ClipGroupsCallback, without touching the loader's categories list.
 */
package com.prirolor.core.data;

import com.android.volley.Response;
import com.prirolor.core.callbacks.ClipGroupsCallback;
import com.prirolor.core.entities.ClipCategory;
import com.prirolor.core.entities.ClipGroup;

import java.util.List;

import org.json.JSONArray;

class GalleryContentResponseListener implements Response.Listener {
	final GalleryLoader loader;
	final ClipGroupsCallback callback;
	final ClipCategory category;

	GalleryContentResponseListener(GalleryLoader loader, ClipGroupsCallback callback, ClipCategory category) {
		this.loader = loader;
		this.callback = callback;
		this.category = category;
	}

	@Override
	public void onResponse(Object response) {
		deliverClips((JSONArray) response);
	}

	public void deliverClips(JSONArray response) {
		// The category label becomes each parsed group's prefix, unlike the initial gallery load,
		// which passes an empty prefix.
		List<ClipGroup> groups = loader.parseClips(response, category.label);
		callback.onClipGroups(groups);
	}
}
