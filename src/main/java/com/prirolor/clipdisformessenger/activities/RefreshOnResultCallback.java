/*
 * Done callback that shows the activity's play icon whenever the Boolean promise resolves,
 * whatever its value.
 */
package com.prirolor.clipdisformessenger.activities;

class RefreshOnResultCallback implements org.jdeferred.DoneCallback<Boolean> {
    final EditActivity activity;

    RefreshOnResultCallback(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void onDone(Boolean success) {
        activity.showPlayIcon();
    }
}
