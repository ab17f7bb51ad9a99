/*
 * Renders each video's phrase to an image, overlays it on that video's clip one command at a time,
 * and joins the overlaid clips into one new video. It clears old .ts segments first. The video,
 * image and output lists must be the same size; otherwise it returns without calling back.
 * concatSegments posts the joined video, or null if a join command fails, to the callback through
 * the handler.
 */
package com.prirolor.core.ffmpeg;

import android.content.Context;
import android.os.Handler;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

final class OverlayTask implements Runnable {
    final Context context;
    final VideoCallback callback;
    final Handler handler;

    /**
     * Video entries; the path, image and output lists built from it are indexed in step, so entry
     * i of each belongs to the same video.
     */
    final List videos;

    OverlayTask(List videos, Context context, VideoCallback callback, Handler handler) {
        this.videos = videos;
        this.context = context;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        FfmpegProcessor.clearSegments();
        List<String> videoPaths = VideoUtils.getVideoPaths(videos);
        List<String> images = FfmpegProcessor.synthesizePhrases(context, videos);
        List<String> outputPaths = FfmpegProcessor.segmentPaths(videos);

        int videoLength = videoPaths.size();
        int phraseLength = images.size();
        int outputLength = outputPaths.size();

        if (videoLength != phraseLength || videoLength != outputLength) {
            return;
        }

        List<String> arguments = new ArrayList<>();

        for (int i = 0; i < videoLength && i < phraseLength && i < outputLength; i++) {
            String overlayCommand = FfmpegProcessor.buildOverlayCommand
                    (
                            videoPaths.get(i),
                            images.get(i),
                            outputPaths.get(i)
                    );

            arguments.add(overlayCommand);
        }

        // Exit codes are ignored here; only the join's outcome reaches the callback.
        for (String argument : arguments) {
            FfmpegProcessor.runCommand(argument);
        }

        FfmpegProcessor.concatSegments(outputPaths, callback, handler);
    }
}
