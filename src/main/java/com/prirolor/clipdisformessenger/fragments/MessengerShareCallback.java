package com.prirolor.clipdisformessenger.fragments;

import android.net.Uri;
import android.view.View;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.entities.Video;
import com.prirolor.core.storage.Storage;

import java.io.File;

class MessengerShareCallback implements VideoCallback {

    final ShareFragment fragment;

    MessengerShareCallback(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideo(Video video) {
        fragment.activityIndicator.setVisibility(View.GONE);
        // A failed render gives no video, so there is nothing to save or share.
        if (video == null) {
            return;
        }
        Storage.exportToGallery(video, fragment.getActivity());

        String path = Storage.exportToGallery(video, fragment.getActivity());
        Uri targetUri = Uri.fromFile(new File(path));

        fragment.shareUriToMessenger(targetUri);
    }
}
