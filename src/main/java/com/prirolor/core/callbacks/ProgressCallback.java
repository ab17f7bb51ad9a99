package com.prirolor.core.callbacks;

/**
 * Reports an event by its int code, with an extra detail object.
 */
public interface ProgressCallback {

  void onProgress(final int eventType, final Object detail);

}
