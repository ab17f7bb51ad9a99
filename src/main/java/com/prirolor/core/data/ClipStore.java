/*
 * Keeps a list of clip groups as JSON in a clips.json file under the app's storage path, loaded
 * once into an in-memory root object held by one process-wide instance. Each public change reads
 * the current clips array, builds a new array and passes it to putArray, which stores it in root
 * and rewrites the whole file through save. A successful write posts a change event to the main
 * thread, where ClipStoreNotifier calls each registered ProgressCallback. Groups and videos are
 * converted to and from JSON by the serialize and deserialize helpers, which must use matching
 * keys.
 */
package com.prirolor.core.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prirolor.core.callbacks.ProgressCallback;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;
import com.prirolor.core.storage.Storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipStore {
	private JSONObject root;
	private String filePath;
	private static ClipStore instance;
	private Context context;
	File file;

	/**
	 * Read by ClipStoreNotifier on the main thread; add and remove lock on the store.
	 */
	List<ProgressCallback> listeners = new ArrayList<>();
	private ClipStore(Context context) {
		this.context = context;

		// The file name is appended directly, so Storage.getPriroLorPath() must already end with a
		// path separator.
		filePath = Storage.getPriroLorPath() + "clips.json";

		file = new File(filePath);
		// An empty file is created so readJson can open it; readJson treats empty text as an empty
		// object.
		if (file.exists() == false) {
			try {
				boolean created = file.createNewFile();
				if (created == false) {
					Log.e("CDB", "Could not create store file!");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		root = readJson();
	}

	public static ClipStore getInstance(Context context) {
		if (instance == null) {
			instance = new ClipStore(context);
		}

		// The context is replaced on each call, but the file path stays the one chosen when the
		// instance was first built.
		instance.context = context;

		return instance;
	}

	private boolean writeJson(JSONObject json) {
		String jsonString = json.toString();

		boolean result = false;
		// The whole file is truncated and rewritten; false is returned if any write step throws.
		try (FileOutputStream stream = new FileOutputStream(file);
			OutputStreamWriter writer = new OutputStreamWriter(stream)) {

			writer.write(jsonString);
			writer.close();

			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	private JSONObject readJson() {
		JSONObject json = null;


		String jsonText = "{}";
		try {
			BufferedReader br = new BufferedReader(new FileReader(filePath));
			StringBuilder sb = new StringBuilder();
			String line = br.readLine();

			while (line != null) {
				sb.append(line);
				line = br.readLine();
			}
			br.close();
			jsonText = sb.toString();

			// A new or empty file reads as {} so root starts as an empty object; text that is not
			// valid JSON leaves json null.
			if (jsonText.equalsIgnoreCase("")) {
				jsonText = "{}";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			json = new JSONObject(jsonText);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	private boolean save() {
		boolean result = writeJson(root);
		// Listeners hear of a change only when the write succeeded.
		if (result == true) {
			// tell the listeners that the store has changed
			notifyListeners(-363, null);
		}
		return result;
	}

	private void putArray(String key, JSONArray jsonArray) {
		try {
			root.put(key, jsonArray);
			// Root is updated even if the write fails, since save's result is not checked here.
			save();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private JSONObject serializeGroup(ClipGroup group) {
		JSONObject clipGroup = null;
		try {
			// A null group or one with no videos becomes an empty object with neither an
			// identifier nor a videos key.
			if (group == null || group.videos == null || group.videos.size() == 0) {
				clipGroup = new JSONObject();
			}
			else {
				clipGroup = new JSONObject();
				clipGroup.put("identifier", group.key);

				JSONArray jsonVideoArray = new JSONArray();
				int count = group.videos.size();

				for (int i = 0; i < count; i++) {
					Video video = group.videos.get(i);
					JSONObject jsonVideo = serializeVideo(video);
					if (jsonVideo != null) {
						jsonVideoArray.put(jsonVideo);
					}
					else {
						// Aborts the group: the catch below returns it with its identifier but
						// without a videos key.
						throw new JSONException("Can't serialize video object!");
					}
				}

				clipGroup.put("videos", jsonVideoArray);
			}
		} catch(JSONException ex) {
			ex.printStackTrace();
		}

		return clipGroup;
	}

	private JSONObject serializeVideo(Video video) {
		JSONObject jVideo = null;

		try {
			jVideo = new JSONObject();
			jVideo.put("identifier", video.identifier);
			jVideo.put("word", video.word);
			jVideo.put("originalPhrase", video.originalPhrase);
			jVideo.put("videoURL", video.video);
			jVideo.put("thumbnailURL", video.thumbnail);
			jVideo.put("state", video.state);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jVideo;
	}

	/**
	 * getString throws on a missing identifier or videos key; the exception is caught and the
	 * partly filled group is still returned.
	 */
	private ClipGroup deserializeGroup(JSONObject object) {
		ClipGroup group = null;
		try {
			group = new ClipGroup();
			group.key = object.getString("identifier");

			JSONArray videos = object.getJSONArray("videos");
			group.videos = new ArrayList<>();
			for (int j = 0; j < videos.length(); j++) {
				JSONObject videoObject = videos.getJSONObject(j);
				Video video = deserializeVideo(videoObject);
				group.videos.add(video);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return group;
	}

	private Video deserializeVideo(JSONObject videoObject) {
		Video video = new Video();

		// The opt getters give 0 or an empty string for missing keys, so deserializeVideo throws
		// nothing on incomplete entries.
		video.state = videoObject.optInt("state");
		video.identifier = videoObject.optString("identifier");
		video.word = videoObject.optString("word");
		video.originalPhrase = videoObject.optString("originalPhrase");
		video.thumbnail = videoObject.optString("thumbnailURL");
		video.video = videoObject.optString("videoURL");

		return video;
	}

	public void prependClip(ClipGroup clip) {
		JSONObject clipGroup = serializeGroup(clip);
		JSONArray array = new JSONArray();
		try {
			array = root.getJSONArray("clips");
		} catch (JSONException e) {
			// With no clips array yet, an empty one is written first, which saves and notifies,
			// and then read back.
			putArray("clips", new JSONArray());

			try {
				array = root.getJSONArray("clips");
			} catch (JSONException stillMissing) {
				stillMissing.printStackTrace();
			}
		}

		// A fresh array is built with the new group at index 0 and the stored groups after it in
		// their old order.
		JSONArray prepended = new JSONArray();
		prepended.put(clipGroup);
		for (int i = 0; i < array.length(); i++) {
			JSONObject storedGroup = null;
			try {
				storedGroup = array.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			prepended.put(storedGroup);
		}

		putArray("clips", prepended);
	}

	public ArrayList<ClipGroup> getClips() {
		ArrayList<ClipGroup> clips = new ArrayList<>();
		try {
			// A missing clips array throws here and is caught, so the result is an empty list
			// instead of an error.
			JSONArray array = root.getJSONArray("clips");
			for (int i = 0; i < array.length(); i++) {
				JSONObject clipGroup = array.getJSONObject(i);
				ClipGroup group = deserializeGroup(clipGroup);
				clips.add(group);
			}
		}
		catch (JSONException ex) {
		}

		return clips;
	}

	/**
	 * Returns the key of the first stored group with the same number of videos whose identifiers
	 * match position by position, ignoring case; otherwise the clip's own key, or null when clip
	 * or its videos list is null. Example: new videos [a, B] match stored [A, b] but not [B, a].
	 */
	public String findMatchingIdentifier(ClipGroup clip) {
		String ret = null;

		if (clip != null && clip.videos != null) {
			int videoCount = clip.videos.size();

			List<ClipGroup> clips = getClips();
			int storedCount = clips.size();

			for (int j = 0; j < storedCount; j++) {
				ClipGroup storedClip = clips.get(j);
				if (storedClip != null && storedClip.videos != null) {
					int storedVideoCount = storedClip.videos.size();
					if (videoCount == storedVideoCount) {
						int matchCount = 0;
						for (int i = 0; i < storedVideoCount; i++) {
							if (storedClip.videos.size() > i) {
								Video oldVideo = storedClip.videos.get(i);
								Video newVideo = clip.videos.get(i);
								if (oldVideo.identifier.equalsIgnoreCase(newVideo.identifier)) {
									matchCount++;
								}
							}
						}

						if (matchCount == storedVideoCount) {
							return storedClip.key;
						}
					}
				}
			}

			ret = clip.key;
		}

		return ret;
	}

	/**
	 * Stored groups with the same key, ignoring case, are dropped so the clip replaces them at the
	 * front; groups with a null key are dropped too.
	 */
	public void updateClip(ClipGroup clip) {
		if (clip != null) {
			List<ClipGroup> clips = getClips();

			for (int i = 0; i < clips.size(); i++) {
				ClipGroup old = clips.get(i);
				if (old != null && old.key != null) {
					if (old.key.equalsIgnoreCase(clip.key)) {
						// Decrementing i makes the loop re-check the element that shifted into
						// index i; for stored keys [x, x, y], updating x removes both x entries
						// and leaves [x, y].
						clips.remove(i--);
					}
				} else {
					clips.remove(i--);
				}
			}

			clips.add(0, clip);

			JSONArray jsonClips = new JSONArray();
			for(int i = 0; i < clips.size(); i++) {
				JSONObject object = serializeGroup(clips.get(i));
				jsonClips.put(object);
			}

			putArray("clips", jsonClips);
		}
	}

	public void clearClips() {
		putArray("clips", new JSONArray());
	}

	/**
	 * An out-of-range index leaves the list unchanged, but the array is still rewritten and
	 * listeners are still notified.
	 */
	public void removeClip(int index) {
		ArrayList<ClipGroup> clips = getClips();

		if (index >= 0 && index < clips.size()) {
			clips.remove(index);
		}

		JSONArray jsonClips = new JSONArray();
		for(int i = 0; i < clips.size(); i++) {
			JSONObject object = serializeGroup(clips.get(i));
			jsonClips.put(object);
		}

		putArray("clips", jsonClips);
	}

	public void addListener(ProgressCallback listener) {
		synchronized (this) {
			listeners.add(listener);
		}
	}

	/**
	 * The notifier is posted to the main looper, so listeners run on the main thread after this
	 * returns and see the listener list as it is then.
	 */
	public void notifyListeners(int eventType, Object payload) {
		synchronized (this) {
			new Handler(Looper.getMainLooper())
				.post(new ClipStoreNotifier(this, eventType, payload));
		}
	}

	public void removeListener(ProgressCallback listener) {
		synchronized (this) {
			listeners.remove(listener);
		}
	}
}
