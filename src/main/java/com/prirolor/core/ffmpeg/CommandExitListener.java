package com.prirolor.core.ffmpeg;

import android.util.Log;

import com.prirolor.core.callbacks.ProcessListener;

/**
 * Turns a process exit code into a callback call. Only exit 0 counts as success.
 */
final class CommandExitListener implements ProcessListener {

  final org.jdeferred.Deferred callback;
  final String outputPath;

  CommandExitListener(final org.jdeferred.Deferred callback, final String outputPath) {
    this.callback = callback;
    this.outputPath = outputPath;
  }

  @Override
  public void onOutputLine(String line) {

  }

  @Override
  public void onExit(int exitVal) {
    Log.i("FFMPEG", "FFMPEG Exited: " +  exitVal);
    // On success the output path is passed on; any nonzero code is passed to reject instead.
    if (exitVal == 0) {
      callback.resolve(outputPath);
    } else {
      callback.reject(exitVal);
    }
  }
}
