/*
 * Builds and queues a word-search request on the thread started by GalleryLoader.searchVideos. The
 * body carries the words and, when the advertising ID has already been fetched and is non-empty,
 * an adID field; a search made before the lookup finishes is sent without it.
 */
package com.prirolor.core.data;

import com.android.volley.Response;
import com.prirolor.core.endpoints.ApiEndpoint;
import com.prirolor.core.network.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

class WordListRequestTask implements Runnable {

	final Response.Listener listener;
	final Response.ErrorListener errorListener;
	final String words;
	final GalleryLoader loader;

	WordListRequestTask(GalleryLoader loader, String words, Response.Listener listener, Response.ErrorListener errorListener) {
		this.loader = loader;
		this.words = words;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	@Override
	public void run() {
		JSONObject object = new JSONObject();
		try {
			object.put("words", words);

			if (this.loader.adId != null && loader.adId.length() > 0) {
				object.put("adID", loader.adId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(
			object,
			ApiEndpoint.API_ENDPOINT_GET_VIDEOS_FROM_WORD_LIST,
			listener,
			errorListener);

		// Caching is off so each search reaches the server instead of reusing an earlier response.
		request.setShouldCache(false);

		GalleryLoader.requestQueue.add(request);
	}
}
