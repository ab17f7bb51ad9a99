/*
 * Counts finished videos for VideoBatchProcessor. A long press event counts as one finished video:
 * it raises the shared count, sends the count to the deferred's notify, and posts doneTask once
 * the count equals the list size.
 */
package com.prirolor.core.storage;

import com.prirolor.clipdisformessenger.listeners.VideoTouchListener;
import com.prirolor.core.entities.Video;

class BatchProgressListener implements VideoTouchListener {

  final VideoBatchProcessor manager;

  BatchProgressListener(final VideoBatchProcessor manager) {
    this.manager = manager;
  }

  @Override
  public void onVideoTap(Video video) {

  }

  @Override
  public void onVideoLongPress(Video video) {
    manager.completed++;
    // Each completion passes the running count to callback.notify, e.g. 1, 2, 3 for three videos.
    manager.callback.notify(manager.completed);
    // The test is ==, so events beyond the list size post nothing more.
    if (manager.completed == manager.videos.size()) {
      manager.handler.post(manager.doneTask);
    }
  }

  @Override
  public void onVideoLongPressReleased(Video video) {

  }
}
