/*
 * Animation listener that copies each animated color value onto the edit screen's controls holder
 * background, so a color animator tints that panel frame by frame.
 */
package com.prirolor.clipdisformessenger.activities;

import android.animation.ValueAnimator;

class BackgroundColorUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    final EditActivity activity;
    BackgroundColorUpdateListener(EditActivity editActivity)
    {
        this.activity = editActivity;
    }
    public void onAnimationUpdate(ValueAnimator animation)
    {
        this.activity.controlsHolder.setBackgroundColor((Integer) animation.getAnimatedValue());
    }
}
