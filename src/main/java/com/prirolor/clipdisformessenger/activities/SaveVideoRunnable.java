package com.prirolor.clipdisformessenger.activities;

import android.view.View;

import com.prirolor.core.entities.Video;

class SaveVideoRunnable implements Runnable {
    final EditActivity activity;
    final String path;
    final Video video;

    SaveVideoRunnable(EditActivity editActivity, String pathVal, Video videoVal) {
        activity = editActivity;
        path = pathVal;
        video = videoVal;

    }

    @Override
    public void run() {
        activity.hideConversionSpinner();

        // A null path keeps whatever recorded path the video already has.
        if (path != null) {
            video.recordedVideoPath = path;
        }
        activity.recordProgressBar.setVisibility(View.GONE);
        // Edit state is set before the new recording plays once. Playback state follows only once
        // it has played.
        activity.setState(activity.STATE_EDIT);
        activity.mediaView.playVideo(video).done(new SaveVideoCallback(this));

    }
}
