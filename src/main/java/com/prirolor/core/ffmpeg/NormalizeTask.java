package com.prirolor.core.ffmpeg;

/**
 * Normalizes one file in two chained passes, rotate and then reencode, each started from the
 * previous pass's callback. A pass that fails rejects the deferred with its exit code.
 */
final class NormalizeTask implements Runnable {

  final String path;
  final int transposeMethod;
  final org.jdeferred.Deferred callback;
  /**
   * The time when normalizing starts, used only for the duration log once the second pass
   * finishes.
   */
  final long startTime;

  NormalizeTask(final String path, final int transposeMethod,
    final org.jdeferred.Deferred callback, final long startTime) {
    this.path = path;
    this.transposeMethod = transposeMethod;
    this.callback = callback;
    this.startTime = startTime;
  }

  @Override
  public void run() {
    FfmpegProcessor.rotate(path, transposeMethod).done(new FirstPassCallback(this)).fail(new PassFailCallback(callback));
  }
}
