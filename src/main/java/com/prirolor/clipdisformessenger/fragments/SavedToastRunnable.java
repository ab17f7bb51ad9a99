/*
 * Shows the saved toast for a VideoSaveCallback, reaching the activity through that callback's
 * fragment. It is posted on ShareFragment's handler and does nothing if the fragment has no
 * activity by then.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

class SavedToastRunnable implements Runnable {
    
    final VideoSaveCallback callback;
    
    SavedToastRunnable(VideoSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FragmentActivity activity = callback.fragment.getActivity();
        if(activity != null) {
            Toast.makeText(activity, "Saved to History and to Gallery", Toast.LENGTH_SHORT).show();
        }
    }
}
