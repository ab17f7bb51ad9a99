/*
 * Runs on the UI thread after the new recording has played, and moves the activity into playback
 * state.
 */
package com.prirolor.clipdisformessenger.activities;

class SaveVideoUiRunnable implements Runnable {
    final SaveVideoCallback owner;

    SaveVideoUiRunnable(SaveVideoCallback saveVideoCallback) {
        owner = saveVideoCallback;

    }

    @Override
    public void run() {
        owner.owner.activity.setState(owner.owner.activity.STATE_PLAYBACK);
    }
}
