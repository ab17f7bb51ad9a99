/*
 * TimerTask that runs once a second during a recording. Each tick counts the elapsed seconds and
 * reports the count as progress on the recorder's promise. Once the promise is settled, the task
 * cancels its own timer.
 */
package com.prirolor.clipdisformessenger.media;

import java.util.TimerTask;

class RecordingTimerTask extends TimerTask {
    final VideoRecorder recorder;

    RecordingTimerTask(VideoRecorder videoRecorder) {
        super();
        this.recorder = videoRecorder;
    }

    @Override
    public void run() {
        recorder.elapsedSeconds++;
        if(recorder.resultPromise.isPending()) {
            recorder.resultPromise.notify(recorder.elapsedSeconds);
        } else {
            recorder.timer.cancel();
        }
        // recordings are capped at six seconds
        if(recorder.elapsedSeconds==6) {
            recorder.timer.cancel();
            recorder.stop();
        }
    }
}
