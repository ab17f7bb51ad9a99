/*
 * Gets the concatenated video from ClipLoadTask and concatenates its path copies + 1 times,
 * passing the result to the task's callback on the task's handler.
 */
package com.prirolor.core.ffmpeg;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.entities.Video;
import com.prirolor.core.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

class VideoCopyCallback implements VideoCallback {

  final ClipLoadTask task;

  VideoCopyCallback(final ClipLoadTask task) {
    this.task = task;
  }

  @Override
  public void onVideo(Video video) {
    final List<String> paths = new ArrayList<>();
    // For example, copies = 2 gives three identical paths, so the clip plays three times.
    for (int x = 0; x < task.copies + 1; x++) {
      paths.add(VideoUtils.getVideoPath(video));
    }
    FfmpegProcessor.concatSegments(paths, task.callback, task.handler);
  }
}
