/*
 * Listens to the fade-in animation of the fragment's delete button holder. When the animation ends
 * it sets the holder fully opaque, so it stays visible once the animation stops applying.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.view.animation.Animation;

class FadeInAnimationListener implements Animation.AnimationListener {

    final UserGalleryFragment fragment;

    FadeInAnimationListener(UserGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.deleteButtonHolder.setAlpha(1f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
