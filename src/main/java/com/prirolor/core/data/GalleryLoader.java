/*
 * Loads the gallery from the API through a shared Volley queue and keeps the resulting categories
 * in a process-wide instance. loadGallery requests the category list; the loader itself receives
 * the parsed categories, requests each one's content and, as each content response arrives,
 * attaches its groups to the matching category. When the number of loaded category names equals
 * the number of categories, the onLoaded runnable is posted to the main thread. The same instance
 * also looks up the advertising ID in the background, serves single-category clip requests and
 * starts word searches that attach the ID when known.
 */
package com.prirolor.core.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.prirolor.core.callbacks.ClipGroupsCallback;
import com.prirolor.core.callbacks.ClipLoadCallback;
import com.prirolor.core.endpoints.ApiEndpoint;
import com.prirolor.core.entities.ClipCategory;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;
import com.prirolor.core.network.JsonArrayRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryLoader implements ClipLoadCallback {
	static GalleryLoader instance;
	/**
	 * Static and recreated whenever a new instance is built; WordListRequestTask adds its requests
	 * here too.
	 */
	public static RequestQueue requestQueue;

	/**
	 * Set asynchronously by AdIdCallback; stays null until a lookup succeeds with tracking not
	 * limited.
	 */
	String adId;
	Context context;
	private Handler handler;
	private Runnable onLoaded;

	public ArrayList<ClipCategory> categories;
	/**
	 * Names of categories whose content has arrived; compared with categories by count, not by
	 * name.
	 */
	List<String> loadedCategoryIds;
	public boolean initialized;

	private GalleryLoader(Context context) {
		this.context = context;

		handler = new Handler(Looper.getMainLooper());
		categories = new ArrayList<>();
		loadedCategoryIds = new ArrayList<>();

		requestQueue = Volley.newRequestQueue(context.getApplicationContext());

		initialized = false;
	}

	public static GalleryLoader getInstance(Context context) {
		if (instance == null) {
			instance = new GalleryLoader(context);
		}
		else {
			instance.context = context;
		}

		// A new lookup thread starts on every call, not only the first.
		new Thread(new AdIdFetchTask(context)).start();

		return instance;
	}

	public void searchVideos(String words, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		Thread thread = new Thread(new WordListRequestTask(this, words, listener, errorListener));
		thread.start();
	}

	/**
	 * Blocks on the Play services call, so it runs on a worker thread; any of the caught errors,
	 * or no info, is reported as null with tracking limited, which AdIdCallback ignores.
	 */
	public static void fetchAdId(AdIdListener callback, Context context) {
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
			e.printStackTrace();
			callback.onAdIdResult(null, true);
			return;
		}

		if (adInfo != null) {
			callback.onAdIdResult(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
		}
		else {
			callback.onAdIdResult(null, true);
		}
	}

	public void loadGallery(Runnable callback) {

		// Only one completion runnable is kept; a second call replaces the first.
		this.onLoaded = callback;

		GalleryInitTask initTask = new GalleryInitTask(this, this);
		Thread thread = new Thread(initTask);
		thread.start();
	}

	void fetchCategories(ClipLoadCallback callback) {
		JsonArrayRequest request =
			new JsonArrayRequest(
				ApiEndpoint.API_ENDPOINT_GET_GALLERY_CATEGORIES,
				new CategoriesResponseListener(this, callback),
				new CategoriesErrorListener(this));

		// add the requests to the request queue
		requestQueue.add(request);
	}

	private void fetchCategoryContent(String category, ClipLoadCallback callback) {
		JsonArrayRequest request =
			new JsonArrayRequest(category, ApiEndpoint.API_ENDPOINT_GET_GALLERY_CATEGORY_CONTENT,
				new CategoryContentResponseListener(this, category, callback),
				new CategoryContentErrorListener(this));

		// add the requests to the request queue
		requestQueue.add(request);
	}

	/**
	 * Each category's content is requested before the category is added to categories; an empty
	 * list requests nothing, so onLoaded is not posted.
	 */
	@Override
	public void onCategoriesLoaded(List<ClipCategory> list) {
		int size = list.size();
		ClipCategory category;

		for (int i = 0; i < size; i++) {
			category = list.get(i);
			fetchCategoryContent(category.name, this);
			categories.add(category);
		}
	}

	@Override
	public void onClipGroupsLoaded(List<ClipGroup> clips, String categoryName) {
		// Matches by id, ignoring case; a name with no matching category stores nothing but still
		// counts toward completion.
		for (ClipCategory category : categories) {
			if (category.name.equalsIgnoreCase(categoryName)) {
				category.clipGroups = clips;
				break;
			}
		}

		// Example: with 3 categories, onLoaded is posted after the third content response; a
		// failed content request is not counted, so then it is not posted.
		if (loadedCategoryIds.size() == categories.size()) {
			handler.post(onLoaded);
		}
	}

	/**
	 * Each element's title becomes the label and _id becomes the name used for content requests
	 * and for matching responses.
	 */
	List<ClipCategory> parseCategories(JSONArray response) {
		int count = response.length();
		List<ClipCategory> categories = new ArrayList<>();

		for (int i = 0; i < count; i++) {
			JSONObject object = response.optJSONObject(i);
			String title = object.optString("title");
			String id = object.optString("_id");

			ClipCategory category = new ClipCategory();
			category.label = title;
			category.name = id;

			categories.add(category);
		}

		return categories;
	}

	/**
	 * Each element's clips array becomes one group; bucket becomes the video identifier that
	 * ClipStore uses to match groups, and phrase fills both word and originalPhrase.
	 */
	List<ClipGroup> parseClips(JSONArray response, String prefix) {
		List<ClipGroup> groups = new ArrayList<>();
		int count = response.length();
		for (int i = 0; i < count; i++) {
			ClipGroup group = new ClipGroup();
			group.setPrefix(prefix);
			JSONObject object = response.optJSONObject(i);
			JSONArray videos = object.optJSONArray("clips");
			ArrayList<Video> clips = new ArrayList<>();
			int videoCount = videos.length();
			for (int j = 0; j < videoCount; j++) {
				JSONObject item = videos.optJSONObject(j);
				Video clip = new Video();
				clip.identifier = item.optString("bucket");
				clip.thumbnail = item.optString("thumbnail");
				clip.originalPhrase = item.optString("phrase");
				clip.word = item.optString("phrase");
				clip.video = item.optString("video");
				clips.add(clip);
			}

			group.videos = clips;

			groups.add(group);
		}

		return groups;
	}

	/**
	 * Uses the same endpoint as the initial load. The groups are prefixed with the category label
	 * and go to callback, not into categories. A failed request gives callback null.
	 */
	public void loadCategoryClips(ClipCategory category, ClipGroupsCallback callback) {
		JsonArrayRequest request =
			new JsonArrayRequest(category.name, ApiEndpoint.API_ENDPOINT_GET_GALLERY_CATEGORY_CONTENT,
				new GalleryContentResponseListener(this, callback, category),
				new GalleryContentErrorListener(this, callback));

		// add the requests to the request queue
		requestQueue.add(request);
	}
}
