package com.prirolor.clipdisformessenger.fragments;

import android.net.Uri;
import android.view.View;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.entities.Video;
import com.prirolor.core.utils.VideoUtils;
import com.prirolor.core.storage.Storage;

import java.io.File;

/**
 * Instagram path: exports the rendered video and shares it through shareFile, with the joined
 * video phrases plus " #PriroLor" as text.
 */
class GenericShareCallback implements VideoCallback {

    final ShareFragment fragment;


    GenericShareCallback(ShareFragment fragment) {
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
        // shareFile builds its own file Uri, so it is given a plain filesystem path, not a URI
        // string.
        String uri = targetUri.getPath();
        String message = VideoUtils.joinVideoPhrases(fragment.activity.getVideos()) + " #PriroLor";

        fragment.shareFile("video/*", uri, message);

    }
}
