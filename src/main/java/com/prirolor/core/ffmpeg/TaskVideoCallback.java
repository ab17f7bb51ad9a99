package com.prirolor.core.ffmpeg;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.entities.Video;

class TaskVideoCallback implements VideoCallback {

    final ConcatTask task;

    TaskVideoCallback(final ConcatTask task) {
        this.task = task;
    }

    @Override
    public void onVideo(Video video) {
        // Runs on the handler's thread. A failed concat still resolves here.
        task.deferred.resolve(video);
    }
}
