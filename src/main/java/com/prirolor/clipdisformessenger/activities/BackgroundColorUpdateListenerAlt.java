/*
 * Each frame casts the animator's current value to an Integer color and paints the edit screen's
 * controls holder background with it.
 */
package com.prirolor.clipdisformessenger.activities;

import android.animation.ValueAnimator;

class BackgroundColorUpdateListenerAlt implements ValueAnimator.AnimatorUpdateListener
{
    final EditActivity activity;
    BackgroundColorUpdateListenerAlt(EditActivity editActivity)
    {
        this.activity = editActivity;
    }
    public void onAnimationUpdate(ValueAnimator animation)
    {
        // The animator must produce Integer values, or this cast throws ClassCastException on the
        // first frame.
        this.activity.controlsHolder.setBackgroundColor((Integer) animation.getAnimatedValue());
    }
}
