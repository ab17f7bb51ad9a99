package com.prirolor.clipdisformessenger.fragments;

import android.net.Uri;
import android.view.View;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.entities.Video;
import com.prirolor.core.utils.PhraseUtils;
import com.prirolor.core.storage.Storage;

import java.io.File;

/**
 * Twitter path: exports the rendered video and hands the file Uri and a message to the Twitter SDK
 * composer.
 */
class TwitterShareCallback implements VideoCallback {

    final ShareFragment fragment;

    TwitterShareCallback(ShareFragment fragment) {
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
        // The text comes from the fragment's clip, given to setClip, with lowercase " #prirolor".
        // The Instagram text instead uses activity videos and " #PriroLor".
        String message = PhraseUtils.joinPhrases(fragment.clip) + " #prirolor";

        new com.twitter.sdk.android.a.b_2(fragment.getActivity()).a(message).a(targetUri).d();
    }
}
