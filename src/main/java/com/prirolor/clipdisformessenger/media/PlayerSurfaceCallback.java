package com.prirolor.clipdisformessenger.media;

import android.view.SurfaceHolder;

/**
 * Playback counterpart of PreviewSurfaceCallback: a new surface is handed to the player, and the
 * view notes when it is there.
 */
class PlayerSurfaceCallback implements SurfaceHolder.Callback {
    final MediaView view;

    PlayerSurfaceCallback(MediaView mediaView) {
        view = mediaView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        view.surfaceAvailable = true;
        if (null != view.player) {
            view.player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        view.surfaceAvailable = false;
    }
}
