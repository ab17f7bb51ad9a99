/*
 * Listens to an animation on the fragment's delete button holder and sets the holder to GONE when
 * it ends. A GONE view is hidden and also takes no layout space.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener {
    final UserGalleryFragment fragment;

    HideOnAnimationEndListener(UserGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.deleteButtonHolder.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
