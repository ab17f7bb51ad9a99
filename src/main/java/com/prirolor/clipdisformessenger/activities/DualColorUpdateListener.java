/*
 * Animation listener that paints both the editor holder and the controls holder with each frame's
 * color, keeping the two panels the same tint while a color animator runs.
 */
package com.prirolor.clipdisformessenger.activities;

import android.animation.ValueAnimator;

class DualColorUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    final EditActivity activity;

    DualColorUpdateListener(EditActivity editActivity)
    {
        this.activity = editActivity;
    }

    public void onAnimationUpdate(ValueAnimator animation)
    {
        activity.editorHolder.setBackgroundColor((Integer) animation.getAnimatedValue());
        activity.controlsHolder.setBackgroundColor((Integer) animation.getAnimatedValue());
    }
}
