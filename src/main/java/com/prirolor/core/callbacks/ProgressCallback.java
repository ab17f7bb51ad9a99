package com.prirolor.core.callbacks;

/**
 * Reports progress as an int, with an extra detail object.
 */
public interface ProgressCallback {

  void onProgress(final int inProgress, final Object detail);

}
