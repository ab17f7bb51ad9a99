/*
 * Delivers one category's clip groups: it records the category as loaded, parses the groups with
 * an empty prefix and passes them to the callback with the category name.
 */
package com.prirolor.core.data;

import com.android.volley.Response;
import com.prirolor.core.callbacks.ClipLoadCallback;
import com.prirolor.core.entities.ClipGroup;

import java.util.List;

import org.json.JSONArray;

class CategoryContentResponseListener implements Response.Listener {
	final ClipLoadCallback callback;
	final GalleryLoader loader;
	final String categoryName;

	CategoryContentResponseListener(GalleryLoader loader, String category, ClipLoadCallback callback) {
		this.loader = loader;
		this.categoryName = category;
		this.callback = callback;
	}

	@Override
	public void onResponse(Object response) {
		deliverCategoryContent((JSONArray) response);
	}

	public void deliverCategoryContent(JSONArray response) {
		// Marking comes before the callback because GalleryLoader.onClipGroupsLoaded compares the
		// number of loaded names with the number of categories to decide completion.
		this.loader.loadedCategoryIds.add(categoryName);
		List<ClipGroup> groups = loader.parseClips(response, "");
		callback.onClipGroupsLoaded(groups, categoryName);
	}
}
