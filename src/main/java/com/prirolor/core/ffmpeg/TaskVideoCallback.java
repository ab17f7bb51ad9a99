package com.prirolor.core.ffmpeg;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.entities.Video;

import java.io.IOException;

class TaskVideoCallback implements VideoCallback {

    final ConcatTask task;

    TaskVideoCallback(final ConcatTask task) {
        this.task = task;
    }

    @Override
    public void onVideo(Video video) {
        // Runs on the handler's thread. A failed concat gives null and rejects.
        if (video == null) {
            task.deferred.reject(new IOException("ffmpeg could not join the videos"));
        } else {
            task.deferred.resolve(video);
        }
    }
}
