package com.prirolor.core.interfaces;

import com.prirolor.core.entities.Video;

/**
 * Receives the resulting Video once processing has finished.
 */
public interface VideoProcessCallback {
    void onCompleted(Video video);
}
