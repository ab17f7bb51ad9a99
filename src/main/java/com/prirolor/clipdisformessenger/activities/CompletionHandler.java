package com.prirolor.clipdisformessenger.activities;

import android.view.View;

/**
 * Hides spinner for creating, when it's done, and plays video
 */
class CompletionHandler implements org.jdeferred.DoneCallback<Boolean>
{
    final EditActivity activity;

    CompletionHandler(EditActivity editActivity)
    {
        activity = editActivity;
    }

    @Override
    public void onDone(Boolean done) {
        // The spinner is hidden whether or not creation succeeded. Only true starts playback.
        activity.progressBar.setVisibility(View.GONE);
        if (done) {
          activity.replay(); //this block starts initial playback.
        }
    }
}
