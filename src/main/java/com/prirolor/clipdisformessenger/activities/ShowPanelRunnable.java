/*
 * Turns phrase spans back on, invalidates the subtitle view so it redraws with them, and makes the
 * conversion spinner visible.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.View;

class ShowPanelRunnable implements Runnable {
    final EditActivity activity;

    ShowPanelRunnable(EditActivity editActivity) {
        activity = editActivity;

    }

    @Override
    public void run() {
        activity.spanManager.setSpansEnabled(true);
        activity.subtitleView.invalidate();
        activity.conversionSpinner.setVisibility(View.VISIBLE);

    }
}
