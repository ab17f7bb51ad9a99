/*
 * Continues normalization after the rotate pass: it reencodes the rotated file, hands success to
 * SecondPassCallback and failure to the task's deferred.
 */
package com.prirolor.core.ffmpeg;

class FirstPassCallback implements org.jdeferred.DoneCallback<String> {

  final NormalizeTask task;

  FirstPassCallback(final NormalizeTask task) {
    this.task = task;
  }

  @Override
  public void onDone(final String result) {
    FfmpegProcessor.reencode(result).done(new SecondPassCallback(this)).fail(new PassFailCallback(task.callback));
  }

}
