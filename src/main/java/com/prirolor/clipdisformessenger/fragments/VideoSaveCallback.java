/*
 * Takes the video from the overlay render that ShareFragment starts for the gallery button. It
 * hides the progress bar, exports the video to the gallery and posts a SavedToastRunnable on the
 * fragment's handler; the history entry was already saved before the render began.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.view.View;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.entities.Video;
import com.prirolor.core.storage.Storage;

import java.io.File;

class VideoSaveCallback implements VideoCallback {

    final ShareFragment fragment;
    
    
    VideoSaveCallback(ShareFragment fragment) {
        this.fragment = fragment;
    }
    

    @Override
    public void onVideo(Video video) {
        fragment.activityIndicator.setVisibility(View.GONE);
        // A failed render gives no video, so there is nothing to save or share.
        if (video == null) {
            return;
        }
        String path = Storage.exportToGallery(video, fragment.getActivity());

        File file = new File(path);
        fragment.handler.post(new SavedToastRunnable(this));
    }
}
