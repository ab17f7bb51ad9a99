package com.prirolor.core.callbacks;

import com.prirolor.core.entities.Video;

/**
 * Receives one finished video.
 */
public interface VideoCallback {

  void onVideo(final Video video);

}
