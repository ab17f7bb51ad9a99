/*
 * Searches the gallery for a trimmed mashup phrase and hands the chosen videos to a callback.
 * create stores the name and callback, then gives the loader one listener for success and one for
 * errors. On success the response listener builds videoIndex and calls deliverVideos. fetchVideos
 * picks again from the index already built, so it needs an earlier successful search.
 */
package com.prirolor.core;

import android.content.Context;
import android.util.Log;

import com.prirolor.core.data.GalleryLoader;
import com.prirolor.core.entities.ClipGroup;
import com.prirolor.core.entities.Video;
import com.prirolor.core.utils.VideoUtils;

public class MashupCreator {

    private GalleryLoader galleryLoader;
    VideoIndex videoIndex;
    public MashupCallback callback;

    public String mashupName;

    public MashupCreator(Context context) {
        galleryLoader = GalleryLoader.getInstance(context);
    }

    public void create(String mashupName, MashupCallback callback) {
        Log.d("CG", "Creating mashup: " + mashupName);
        this.mashupName = mashupName;
        this.callback = callback;

        // Only the search text is trimmed; mashupName keeps the value as passed in.
        galleryLoader.searchVideos(mashupName.trim(), new MashupResponseListener(this, callback), new MashupErrorListener(this));
    }

    /**
     * Picks a clip from videoIndex and derives each missing identifier from the video path. It
     * then calls back on the current thread, so videoIndex must already be set.
     */
    final void deliverVideos(MashupCallback callback) {
        ClipGroup clipGroup = new ClipGroup();

        clipGroup.videos = videoIndex.selectVideos();

        for (Video v : clipGroup.videos) {
            if (v.identifier == null && v.video != null) {
                v.identifier = VideoUtils.getVideoIdFromPath(v.video);
            }
        }

        callback.onVideosReady(clipGroup);
    }

    public void fetchVideos(MashupCallback callback) {
        deliverVideos(callback);
    }
}
