/*
 * Finishes GalleryRowRenderer.fadeOut: when the fade to transparent ends, the current holder's
 * delete button is set to GONE, so it no longer takes layout space or receives taps.
 */
package com.prirolor.clipdisformessenger.views;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener
  {
    final GalleryRowRenderer row;

    FadeOutListener(GalleryRowRenderer rowRenderer)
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
        row.currentHolder.deleteButton.setVisibility(View.GONE);
      }

    @Override
    public void onAnimationRepeat(Animation animation)
      {
      }
  }
