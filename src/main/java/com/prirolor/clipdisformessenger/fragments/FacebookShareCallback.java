/*
 * Takes the video from the small multi-pass render that ShareFragment starts for the Facebook
 * button. It hides the fragment's progress bar, exports the video to the gallery and opens the
 * Facebook share dialog with the exported file as a local video.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.entities.Video;
import com.prirolor.core.utils.VideoUtils;
import com.prirolor.core.storage.Storage;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

class FacebookShareCallback implements VideoCallback {

    final ShareFragment fragment;

    FacebookShareCallback(ShareFragment fragment) {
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

        ShareVideo videoToShare =
                new ShareVideo
                        .Builder()
                        .setLocalUrl(targetUri)
                        .build();

        ShareVideoContent content =
                new ShareVideoContent
                        .Builder()
                        .setVideo(videoToShare)
                        .build();

        String message = VideoUtils.joinVideoPhrases(fragment.activity.getVideos());


        // getActivity returns null once the fragment is detached, for instance if the user left
        // before the render finished; the dialog is then not shown.
        FragmentActivity activity = fragment.getActivity();

        if(activity != null) {
            ShareDialog.show(activity, content);
        }

    }
}
