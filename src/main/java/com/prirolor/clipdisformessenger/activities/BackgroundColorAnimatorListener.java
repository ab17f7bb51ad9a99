/*
 * Animator update listener that paints the edit activity's editor holder and controls holder with
 * each animated color value, so both panels move through the same colors together.
 */
package com.prirolor.clipdisformessenger.activities;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;

class BackgroundColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final EditActivity activity;

    BackgroundColorAnimatorListener(EditActivity editActivity) {
        activity = editActivity;

    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.editorHolder.setBackgroundColor((Integer) animation.getAnimatedValue());
        activity.controlsHolder.setBackgroundColor((Integer) animation.getAnimatedValue());
    }
}
