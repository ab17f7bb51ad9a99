/*
 * Prepares a batch of videos by starting one VideoPreparationTask for each video, each with its
 * own BatchProgressListener sharing this processor's counter. Progress counts go to the deferred's
 * notify, and doneTask is posted to handler once every video has finished.
 */
package com.prirolor.core.storage;

import android.os.Handler;

import com.prirolor.core.entities.Video;
import com.prirolor.core.tasks.VideoPreparationTask;

import java.util.ArrayList;

public class VideoBatchProcessor {

  ArrayList<Video> videos;
  Runnable doneTask;
  Handler handler;
  org.jdeferred.Deferred<Boolean, IllegalArgumentException, Integer> callback;
  /**
   * Shared count of finished videos, raised by each BatchProgressListener.
   */
  int completed = 0;

  public VideoBatchProcessor(final ArrayList<Video> videos, final Runnable doneTask,
    final Handler handler, org.jdeferred.Deferred<Boolean, IllegalArgumentException, Integer> callback) {
    this.videos = videos;
    this.handler = handler;
    this.callback = callback;
    this.doneTask = doneTask;
  }

  public void startProcessing() {
    // An empty list posts doneTask at once, because no listener would ever raise the count to
    // match.
    if (videos.size() == 0) {
      handler.post(doneTask);
    }
    for (Video video : videos) {
      new VideoPreparationTask(video, new BatchProgressListener(this)).execute(video.video);
    }
  }

}
