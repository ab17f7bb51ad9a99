/*
 * Records video from a Camera handed in by MediaView into an MPEG-4 file and reports the outcome
 * through a Deferred supplied by the caller. The expected order is setOutputPath, then
 * prepareRecorder with an open camera, then startRecording. If startRecording runs before
 * preparation, it only sets startWhenPrepared, and prepareRecorder starts it later.
 * RecordingTimerTask counts seconds as progress and calls stop, which resolves the Deferred with
 * the output path or rejects it on failure. releaseResources frees the recorder and camera
 * afterwards.
 */
package com.prirolor.clipdisformessenger.media;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.widget.ProgressBar;

import com.prirolor.core.storage.Storage;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class VideoRecorder {
    Context context;
    MediaRecorder mediaRecorder;
    Camera camera;
    ProgressBar progressBar;
    public boolean recording = false;
    /**
     * Replaced on every start, since a cancelled Timer cannot schedule new tasks.
     */
    Timer timer = new Timer();
    /**
     * Seconds recorded so far, counted by RecordingTimerTask and reset to 0 on each start.
     */
    int elapsedSeconds;
    boolean prepared = false;
    /**
     * Default output path. MediaView.startRecording replaces it through setOutputPath before
     * preparing.
     */
    String outputPath = Storage.getClipsPath() + "tmp_rec.mp4";
    boolean startWhenPrepared = false;
    org.jdeferred.Deferred<String, RuntimeException, Integer> resultPromise;

    public VideoRecorder(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    private boolean configureRecorder(Camera camera) {
        // Any previous recorder is released before a new one is built, so only one recorder holds
        // the camera.
        if(null != mediaRecorder) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        // The camera must be unlocked before MediaRecorder can take it over with setCamera.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        // Sources must be set before the output format, and the format before the output file,
        // encoders and sizes, or MediaRecorder throws IllegalStateException.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        File file = new File(outputPath);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 640x480 matches the preview size that MediaView.startPreview sets. Video is 500000 bps,
        // and audio is 128000 bps stereo AAC at 44100 Hz.
        mediaRecorder.setVideoSize(640,480);
        mediaRecorder.setVideoEncodingBitRate(500000);
        mediaRecorder.setAudioChannels(2);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioEncodingBitRate(128000);
        prepared = true;
        // Exceptions from the setters propagate out of prepareRecorder instead of returning false;
        // MediaView.startRecording catches them.
        return true;
    }

    public void startRecording(org.jdeferred.Deferred<String, RuntimeException, Integer> startWorker) {
        resultPromise = startWorker;
        // Progress 0 is sent before any checks, so callers see it even when the start is then
        // rejected.
        resultPromise.notify(0);
        if(!recording) {
            if(prepared) {
                recording = true;
                timer = new Timer();
                elapsedSeconds = 0;
                timer.scheduleAtFixedRate(new RecordingTimerTask(this), ONE_SECOND_DELAY, ONE_SECOND_DELAY);
                try {
                    mediaRecorder.start();
                } catch(RuntimeException ex) {
                    // A start that fails, e.g. with the camera busy, ends the recording and tells
                    // the caller.
                    recording = false;
                    timer.cancel();
                    resetRecorder();
                    startWorker.reject(ex);
                }
            } else {
                // Deferred start: after a successful prepare, prepareRecorder calls startRecording
                // again with the same Deferred.
                startWhenPrepared = true;
            }
        } else {
            startWorker.reject(new RuntimeException("Already recording."));
        }
    }
    private static final long ONE_SECOND_DELAY = 1000;
    /**
     * Synchronized because RecordingTimerTask calls it from the Timer thread, while
     * MediaView.stopRecording may call it from another thread.
     */
    public synchronized void stop() {
        // Does nothing unless a recording is running, so a call after a finished or failed
        // recording is ignored.
        if(recording && null != resultPromise) {
            try {
                startWhenPrepared = false;
                mediaRecorder.stop();
                resetRecorder();
                if(null != camera) {
                    camera.stopPreview();
                    // setPreviewDisplay can throw IOException, which lands in the catch below.
                    camera.setPreviewDisplay(null);
                    camera = null;
                }
                // Resolves with the path only if nothing settled the promise first. For example,
                // after the sixth timer tick this resolves with the path given to setOutputPath.
                if(!resultPromise.isResolved() && !resultPromise.isRejected()) {
                    recording = false;
                    resultPromise.resolve(outputPath);
                }
            } catch(IOException | RuntimeException ex) {
                recording = false;
                if(!resultPromise.isRejected() && !resultPromise.isResolved()) {
                    resultPromise.reject(new RuntimeException(ex.getMessage()));
                }
                ex.printStackTrace();
                // Unlike resetRecorder, this drops the failed recorder entirely, and
                // configureRecorder builds a new one on the next prepare.
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
                if(null != camera) {
                    camera.stopPreview();
                    try {
                        camera.setPreviewDisplay(null);
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void resetRecorder() {
        // mediaRecorder stays non-null with a fresh instance, and prepared stays false until
        // configureRecorder runs again.
        prepared = false;
        if(null != mediaRecorder) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = new MediaRecorder();
        }
    }

    public void prepareRecorder(Camera connectedCamera) {
        camera = connectedCamera;
        // configureRecorder runs outside the try, so its exceptions reach the caller; only prepare
        // failures are caught here.
        prepared = configureRecorder(camera);
        try {
            mediaRecorder.prepare();
            if(startWhenPrepared) {
                startRecording(resultPromise);
            }
        } catch(IllegalStateException | IOException e) {
            e.printStackTrace();
            // After a failed prepare, prepared is false. A following startRecording then only sets
            // startWhenPrepared and leaves its Deferred pending.
            resetRecorder();
        }
    }

    public void setOutputPath(String outPath) {
        outputPath = outPath;
    }

    public void releaseResources() {
        // MediaView.stopRecording calls this after stop. A successful stop has already nulled
        // camera, so the camera is released here only when stop did not clear it.
        if(null != mediaRecorder) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if(null != camera) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(null);
                camera.release();
                camera = null;
            } catch(IOException | IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }
}
