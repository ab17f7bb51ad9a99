/*
 * Delayed long-press release: clears the activity's delayed-event flag, then calls
 * onVideoLongPressReleased, so the handler already sees the flag as false.
 */
package com.prirolor.clipdisformessenger.activities;

import android.util.Log;

import com.prirolor.core.entities.Video;

class VideoEventRunnable implements Runnable {
    final EditActivity activity;
    final Video video;

    VideoEventRunnable(EditActivity editActivity, Video videoVal) {
        activity = editActivity;
        video = videoVal;

    }

    @Override
    public void run() {
        Log.e("EDIT", "Event fired.");
        activity.delayedEvent = false;
        activity.onVideoLongPressReleased(video);
    }
}
