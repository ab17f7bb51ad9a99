/*
 * Animation listener that hides the play icon only once an animation ends, so the icon stays
 * visible while the animation plays; the start and repeat callbacks do nothing.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {
    final EditActivity activity;

    HideViewAnimationListener(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.playImageView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
