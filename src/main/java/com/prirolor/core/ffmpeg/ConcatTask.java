/*
 * Joins the given segment paths with ffmpeg on whatever thread runs it. It then settles its
 * deferred through TaskVideoCallback, which the handler runs: resolved with the joined video, or
 * rejected when an ffmpeg command fails.
 */
package com.prirolor.core.ffmpeg;

import android.os.Handler;

import com.prirolor.core.entities.Video;

import org.jdeferred.Deferred;

import java.util.List;

final class ConcatTask implements Runnable {

    final List items;
    final Handler handler;
    final Deferred<Video, Throwable, Integer> deferred;

    ConcatTask(List items, Deferred<Video, Throwable, Integer> deferred, Handler handler) {
        this.items = items;
        this.deferred = deferred;
        this.handler = handler;
    }

    @Override
    public void run() {
        FfmpegProcessor.concatSegments(this.items, new TaskVideoCallback(this), handler);
    }
}
