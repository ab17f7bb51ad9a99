/*
 * Takes the video from the overlay render that ShareFragment starts for the Kik button. It hides
 * the progress bar, exports the video to the gallery, builds a message object around the exported
 * file and passes it, with the activity, to the instance returned by a_2.a().
 */
package com.prirolor.clipdisformessenger.fragments;

import android.net.Uri;
import android.view.View;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.entities.Video;
import com.prirolor.core.storage.Storage;
import com.kik.kikapi.KikContentProvider;

import java.io.File;

class KikShareCallback implements VideoCallback {

    final ShareFragment fragment;
    
    KikShareCallback(ShareFragment fragment) {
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
        // The URI is built from the exported file's path through KikContentProvider rather than
        // through Uri.fromFile as in the other share callbacks.
        Uri targetUri = KikContentProvider.b((new File(path)).getPath());

        com.kik.kikapi.e msg = new com.kik.kikapi.e(fragment.getActivity(), targetUri);
        // Two app-link strings and two store-link strings are added, each paired with an iPhone or
        // an Android platform constant.
        msg.a("prirolor://open/Kik", com.kik.kikapi.d.KIK_MESSAGE_PLATFORM_IPHONE);
        msg.a("prirolor://launch", com.kik.kikapi.d.KIK_MESSAGE_PLATFORM_ANDROID);

        msg.a("itms-apps://itunes.apple.com/ca/us/app/prirolor./id967933144?mt=8", com.kik.kikapi.d.KIK_MESSAGE_PLATFORM_IPHONE);
        msg.a("https://play.google.com/store/apps/details?id=com.prirolor.clipdisformessenger&hl=en", com.kik.kikapi.d.KIK_MESSAGE_PLATFORM_ANDROID);


        msg.b(true);
        msg.c(true);


        com.kik.kikapi.a_2 kikInterface = com.kik.kikapi.a_2.a();
        kikInterface.a(fragment.getActivity(), msg);
    }
}
