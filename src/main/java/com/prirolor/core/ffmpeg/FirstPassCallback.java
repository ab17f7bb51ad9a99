package com.prirolor.core.ffmpeg;

/**
 * Receives the rotated file's path and starts the reencode pass on it.
 */
class FirstPassCallback implements org.a.c<String> {

  final NormalizeTask task;

  FirstPassCallback(final NormalizeTask task) {
    this.task = task;
  }

  @Override
  public void a(final String result) {
    FfmpegProcessor.reencode(result).a(new SecondPassCallback(this));
  }

}
