/*
 * Second stage of LoopOverlayTask. It takes the joined overlay video and joins count + 1 copies of
 * its path, so count 2 plays the clip three times. The result goes to the task's callback.
 */
package com.prirolor.core.ffmpeg;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.entities.Video;
import com.prirolor.core.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

class RepeatingVideoCallback implements VideoCallback {

    final LoopOverlayTask task;

    RepeatingVideoCallback(LoopOverlayTask task) {
        this.task = task;
    }

    @Override
    public void onVideo(Video video) {
        List<String> paths = new ArrayList<>();

        // Combine in X number of passes and output to disk


        for (int i = 0; i < task.count + 1; i++) {
            paths.add(VideoUtils.getVideoPath(video));
        }

        // This runs on the handler's thread, and the new join reuses the 0.ts, 1.ts names of the
        // first.
        FfmpegProcessor.concatSegments(paths, task.callback, task.handler);
    }
}
