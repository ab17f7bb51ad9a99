package com.prirolor.core.ffmpeg;

import android.util.Log;

import com.prirolor.core.callbacks.ProcessListener;

/**
 * Same exit handling as CommandExitListener: the output path on exit 0, the exit code otherwise.
 */
final class RotateExitListener implements ProcessListener {

  final org.jdeferred.Deferred callback;
  final String outputPath;

  RotateExitListener(final org.jdeferred.Deferred callback, final String outputPath) {
    this.callback = callback;
    this.outputPath = outputPath;
  }

  @Override
  public void onOutputLine(String line) {

  }

  @Override
  public void onExit(int exitVal) {
    Log.i("FFMPEG", "FFMPEG Exited: " +  exitVal);
    // Only exit 0 is treated as success; every other value goes to reject unchanged.
    if (exitVal == 0) {
      callback.resolve(outputPath);
    } else {
      callback.reject(exitVal);
    }
  }
}
