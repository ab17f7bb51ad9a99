/*
 * Moves the record progress bar to a fixed value. It animates over 100 ms on API 11 and later, and
 * sets the value directly on older devices, where ObjectAnimator is not available.
 */
package com.prirolor.clipdisformessenger.activities;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.LinearInterpolator;

class ProgressAnimationRunnable implements Runnable {
    final EditActivity activity;
    final int progress;

    ProgressAnimationRunnable(EditActivity editActivity, int progressVal) {
        activity = editActivity;
        progress = progressVal;

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // ObjectAnimator calls the bar's setProgress through the "progress" property name,
            // starting from its current value.
            ObjectAnimator animation = ObjectAnimator.ofInt(activity.recordProgressBar, "progress", progress);
            animation.setDuration(100);
            animation.setInterpolator(new LinearInterpolator());
            animation.start();
        } else {
            activity.recordProgressBar.setProgress(progress);
        }
    }
}
