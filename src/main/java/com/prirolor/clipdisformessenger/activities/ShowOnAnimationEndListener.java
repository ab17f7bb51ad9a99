/*
 * Animation listener that makes its view visible only when the animation finishes, the counterpart
 * of the hide listener, so the view appears after its animation rather than during it.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.View;
import android.view.animation.Animation;

class ShowOnAnimationEndListener implements Animation.AnimationListener
{

    final EditActivity activity;
    final View view;

    ShowOnAnimationEndListener(EditActivity editActivity, View view)
    {
        this.activity = editActivity;
        this.view = view;
    }
    public void onAnimationEnd(Animation animation)
    {
        this.view.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
