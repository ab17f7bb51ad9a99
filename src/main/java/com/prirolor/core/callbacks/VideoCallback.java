package com.prirolor.core.callbacks;

import com.prirolor.core.entities.Video;

/**
 * Receives one finished video, or null when ffmpeg failed to make it.
 */
public interface VideoCallback {

  void onVideo(final Video video);

}
