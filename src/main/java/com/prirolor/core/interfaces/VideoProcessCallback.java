package com.prirolor.core.interfaces;

import com.prirolor.core.entities.Video;

/**
 * Receives the resulting Video once processing has finished, or null when ffmpeg failed.
 */
public interface VideoProcessCallback {
    void onCompleted(Video video);
}
