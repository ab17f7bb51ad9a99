/*
 * Animation listener that reveals the play icon only when an animation ends, so the icon appears
 * after the animation completes; the start and repeat callbacks do nothing.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.View;
import android.view.animation.Animation;

class ShowViewAnimationListener implements Animation.AnimationListener {
    final EditActivity activity;

    ShowViewAnimationListener(EditActivity editActivity) {
        activity = editActivity;

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.playImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
