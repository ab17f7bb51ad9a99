/*
 * Finishes GalleryRowRenderer.fadeIn: when the 450 ms fade ends, the delete button in the
 * renderer's current holder is set to full opacity.
 */
package com.prirolor.clipdisformessenger.views;

import android.view.animation.Animation;

class FadeInListener implements Animation.AnimationListener
  {
    final GalleryRowRenderer row;

    FadeInListener(GalleryRowRenderer rowRenderer)
      {
        row=rowRenderer;
      }

    @Override
    public void onAnimationStart(Animation animation)
      {
      }

    @Override
    public void onAnimationEnd(Animation animation)
      {
        row.currentHolder.deleteButton.setAlpha(1.0f);
      }

    @Override
    public void onAnimationRepeat(Animation animation)
      {
      }
  }
