/*
 * Animation listener that sets its view to GONE once the animation finishes, so the view stops
 * taking layout space and touches only after its exit animation has played.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener
{
    final EditActivity activity;
    final View view;

    HideOnAnimationEndListener(EditActivity editActivity, View view)
    {
        this.activity = editActivity;
        this.view = view;
    }

    public void onAnimationEnd(Animation animation)
    {
        this.view.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
