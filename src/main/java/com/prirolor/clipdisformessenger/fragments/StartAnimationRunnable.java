/*
 * Runnable that starts a given alpha animation on the fragment's delete button holder. In the same
 * step it switches the fragment out of selection mode.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.view.animation.AlphaAnimation;

class StartAnimationRunnable implements Runnable {
    final UserGalleryFragment fragment;
    final AlphaAnimation animation;

    StartAnimationRunnable(UserGalleryFragment fragment, AlphaAnimation alphaAnimation) {
        this.fragment = fragment;
        this.animation = alphaAnimation;
    }

    @Override
    public void run() {
        fragment.deleteButtonHolder.startAnimation(animation);
        fragment.selectionMode = false;
    }
}
