/*
 * Posted to a Handler so the VideoCallback runs on that handler's thread. The video is null when a
 * join command failed.
 */
package com.prirolor.core.ffmpeg;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.entities.Video;

final class VideoDeliveryTask implements Runnable {

    final Video video;
    final VideoCallback callback;

    VideoDeliveryTask(VideoCallback callback, Video video) {
        this.callback = callback;
        this.video = video;
    }

    @Override
    public void run() {
        callback.onVideo(video);
    }
}
