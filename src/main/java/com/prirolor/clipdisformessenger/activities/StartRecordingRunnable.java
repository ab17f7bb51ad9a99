/*
 * Starts recording one video. It stops the countdown and replaces the countdown text with an empty
 * record progress bar. It then names a temporary mp4 by the current second, marks the video's span
 * as recorded and starts the recorder. The recorder's promise drives ConvertStartCallback on
 * success, UpdateProgressCallback while recording and ThrowErrorCallback on failure.
 */
package com.prirolor.clipdisformessenger.activities;

import android.util.Log;
import android.view.View;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.spans.SpanState;
import com.prirolor.core.entities.Video;
import com.prirolor.core.errors.MainThreadException;
import com.prirolor.core.storage.Storage;

class StartRecordingRunnable implements Runnable {
    final EditActivity activity;
    final Video video;

    StartRecordingRunnable(EditActivity editActivity, Video videoVal) {
        activity = editActivity;
        video = videoVal;

    }

    @Override
    public void run() {
        // The timer is cancelled first, so no further tick rewrites the countdown text after it is
        // hidden.
        activity.countDownTimer.cancel();
        activity.countDownTimer = null;

        if (!MainThreadException.isMainThread()) {
            throw new MainThreadException("setStateAtIndex must be called on UI Thread!");
        }

        activity.countdownTextView.setVisibility(View.GONE);
        activity.recordProgressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.prirolor_record_progress_drawable));
        activity.recordProgressBar.setProgress(0);
        activity.recordProgressBar.setVisibility(View.VISIBLE);

        Log.e("EDIT", "Recording started");

        long currentTime = System.currentTimeMillis();
        currentTime /= 1000;
        // Time is kept to whole seconds: 12345678 ms becomes 12345, giving tmp_12345.mp4 under the
        // temp path.
        String tmpFile = Storage.getTmpPath() + "tmp_" + currentTime + ".mp4";

        // Stays true until the recorder hands back the file or fails; ConvertStartCallback or
        // ThrowErrorCallback clears it.
        activity.delayedEvent = true;
        activity.spanManager.setVideoState(video, SpanState.VIDEO_SPAN_STATE_RECORDED);
        activity.subtitleView.invalidate();

        // Handlers are attached in the order done, progress, fail on the one promise returned by
        // startRecording.
        activity.mediaView.startRecording(tmpFile).done(new ConvertStartCallback(this)).progress(new UpdateProgressCallback(this)).fail(new ThrowErrorCallback(this));

    }
}
