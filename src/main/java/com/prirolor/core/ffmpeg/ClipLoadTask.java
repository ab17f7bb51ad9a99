/*
 * Runnable that builds one video from a list of videos. It clears earlier segments, gathers each
 * video's path, an image from FfmpegProcessor.synthesizePhrases and an output segment path, then
 * builds and runs one ffmpeg overlay command per index. The overlaid segments are concatenated,
 * and VideoCopyCallback concatenates copies + 1 repeats of that result, which reach callback
 * through handler.
 */
package com.prirolor.core.ffmpeg;

import android.content.Context;
import android.os.Handler;

import com.prirolor.core.callbacks.VideoCallback;
import com.prirolor.core.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

final class ClipLoadTask implements Runnable {

  final List videos;
  final Context context;
  /**
   * Number of extra repeats; the final video holds copies + 1 runs of the concatenated clip, so 0
   * gives a single run.
   */
  final int copies;
  final VideoCallback callback;
  final Handler handler;

  ClipLoadTask(final List videos, final Context context,
    final int copies, final VideoCallback callback, final Handler handler) {
    this.videos = videos;
    this.context = context;
    this.copies = copies;
    this.callback = callback;
    this.handler = handler;
  }

  @Override
  public void run() {
    FfmpegProcessor.clearSegments();
    final List<String> videoPaths = VideoUtils.getVideoPaths(videos);
    List<String> images = FfmpegProcessor.synthesizePhrases(context, videos);
    final List<String> outputPaths = FfmpegProcessor.segmentPaths(videos);
    final int videoCount = videoPaths.size();
    final int imageCount = images.size();
    final int outputCount = outputPaths.size();
    // The three lists are paired by index, so any length mismatch ends the run without calling
    // callback.
    if (videoCount != imageCount || videoCount != outputCount) {
      return;
    }
    final ArrayList<String> ffmpegCommands = new ArrayList<>();
    for (int i = 0; i < videoCount && i < imageCount && i < outputCount; i++) {
      final String videoPath = videoPaths.get(i);
      final String imagePath = images.get(i);
      final String outPath = outputPaths.get(i);
      // make audio and overlay
      final String ffmpegCmd = FfmpegProcessor
        .buildOverlayCommand(videoPath, imagePath, outPath);
      ffmpegCommands.add(ffmpegCmd);
    }
    // Every command is built before the first one runs, and they run in list order.
    for (final String ffmpegCmd : ffmpegCommands) {
      FfmpegProcessor.runCommand(ffmpegCmd);
    }
    // concatenate the segments, then repeat the result in the callback
    FfmpegProcessor.concatSegments(outputPaths, new VideoCopyCallback(this), handler);

  }

}
