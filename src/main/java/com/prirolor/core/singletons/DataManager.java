package com.prirolor.core.singletons;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.prirolor.clipdisformessenger.models.VideoModel;
import com.prirolor.core.VideoIndex;
import com.prirolor.core.data.GalleryLoader;
import com.prirolor.core.entities.Video;
import com.prirolor.core.tasks.VideoPreparationTask;
import com.prirolor.core.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Data access of the older Creator screen: the word search (through GalleryLoader) and the clips
 * picked from its answer, downloaded into the cache folder that the old players read.
 */
public class DataManager {

    private static DataManager ref;
    private Context mContext;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True from a word search until its clips are downloaded; callers reset it when the search
     * fails.
     */
    public boolean working = false;

    /**
     * One shared instance; each call hands it the caller's application context.
     */
    public static DataManager manager(Context context) {
        if (ref == null) {
            ref = new DataManager();
        }
        ref.mContext = context.getApplicationContext();
        return ref;
    }

    public void getVideosFromWordList(String words, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        working = true;
        GalleryLoader.getInstance(mContext).searchVideos(words.trim(), listener, errorListener);
    }

    /**
     * Picks the clips of the phrase from the search answer (VideoIndex) and returns them at once.
     * Their files are downloaded on another thread, and onParsed runs on the main thread when all
     * are there.
     */
    public ArrayList<Video> parseVideos(JSONObject response, final Runnable onParsed) {
        final ArrayList<Video> videos = new VideoIndex(response.toString()).selectVideos();
        for (Video v : videos) {
            if (v.identifier == null && v.video != null) {
                v.identifier = VideoUtils.getVideoIdFromPath(v.video);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Video v : videos) {
                    download(v);
                }
                working = false;
                handler.post(onParsed);
            }
        }).start();
        return videos;
    }

    /**
     * Files already in the cache are kept. A failed download leaves no file behind.
     */
    private static void download(Video video) {
        File file = new File(VideoModel.getVideoFilePathForVideo(video));
        if (file.exists()) {
            return;
        }
        VideoPreparationTask.download(video.video, file);
    }
}
