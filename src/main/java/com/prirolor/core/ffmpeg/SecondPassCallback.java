/*
 * Ends normalization: it resolves the task's deferred with the reencoded file's path, then logs
 * the milliseconds elapsed since the task's startTime.
 */
package com.prirolor.core.ffmpeg;

import android.util.Log;

class SecondPassCallback implements org.jdeferred.DoneCallback<String> {

  final FirstPassCallback parent;

  SecondPassCallback(final FirstPassCallback parent) {
    this.parent = parent;
  }

  @Override
  public void onDone(final String result) {
    parent.task.callback.resolve(result);
    Log.d("FFMPEG", "Normalization finished under: " +
      (System.currentTimeMillis() - parent.task.startTime) + " ms");
  }
}
