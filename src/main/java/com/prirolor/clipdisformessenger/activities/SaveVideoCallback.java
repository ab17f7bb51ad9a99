/*
 * When playback of the saved video resolves, posts SaveVideoUiRunnable so that the state change
 * runs on the activity's UI thread.
 */
package com.prirolor.clipdisformessenger.activities;

class SaveVideoCallback implements org.jdeferred.DoneCallback<Boolean> {
    final SaveVideoRunnable owner;

    SaveVideoCallback(SaveVideoRunnable saveVideoRunnable) {
        owner = saveVideoRunnable;

    }

    @Override
    public void onDone(Boolean success) {
        owner.activity.runOnUiThread(new SaveVideoUiRunnable(this));
    }
}
