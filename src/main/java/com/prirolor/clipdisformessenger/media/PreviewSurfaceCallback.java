/*
 * Drives the camera preview from the surface lifecycle of MediaView. It starts the preview when
 * the surface appears after startPreview, restarts it when the surface changes, and stops and
 * releases the camera when the surface is destroyed. It reads and writes the package fields of
 * MediaView directly.
 */
package com.prirolor.clipdisformessenger.media;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    final MediaView view;

    PreviewSurfaceCallback(MediaView mediaView) {
        view = mediaView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This runs only after MediaView.startPreview has set the flag and a camera is open.
        if (view.previewForRecording && null != view.camera) {
            Log.e("CP", "Start Preview already called");
            try {
                view.camera.setPreviewDisplay(holder);
                view.camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (null != view.camera) {
            // Reapplies the current parameters and restarts the preview after a surface change.
            Camera.Parameters parameters = view.camera.getParameters();
            view.requestLayout();
            view.camera.setParameters(parameters);
            view.camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        view.surfaceAvailable = false;
        if (null != view.camera) {
            view.camera.stopPreview();
            // releaseCamera also removes this callback and nulls the camera, so the next
            // startPreview or startRecording opens it again.
            view.releaseCamera();
        }
    }
}
