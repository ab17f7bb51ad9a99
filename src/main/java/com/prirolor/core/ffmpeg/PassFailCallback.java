package com.prirolor.core.ffmpeg;

/**
 * Passes the exit code of a failed normalize pass on to the task's deferred, which it rejects.
 */
class PassFailCallback implements org.jdeferred.FailCallback<Integer> {

  final org.jdeferred.Deferred callback;

  PassFailCallback(final org.jdeferred.Deferred callback) {
    this.callback = callback;
  }

  @Override
  public void onFail(final Integer result) {
    callback.reject(result);
  }
}
