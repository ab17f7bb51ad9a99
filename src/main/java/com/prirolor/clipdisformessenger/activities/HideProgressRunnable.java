/*
 * Delayed task that hides the lock indicator, unless the activity is locked when it runs, in which
 * case the indicator stays as it is.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final EditActivity activity;

    HideProgressRunnable(EditActivity editActivity) {
        activity = editActivity;

    }

    @Override
    public void run() {
        if (!activity.locked)
            activity.lockIndicator.setVisibility(View.GONE);
    }
}
