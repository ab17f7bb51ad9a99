/*
 * Listener for one ffmpeg run. It drops output lines and logs the exit code.
 */
package com.prirolor.core.ffmpeg;

import android.util.Log;

import com.prirolor.core.callbacks.ProcessListener;

final class FfmpegLogger implements ProcessListener {
    final String command;

    FfmpegLogger(String command) {
        this.command = command;
    }

    @Override
    public void onOutputLine(String line) {
    }

    @Override
    public void onExit(int exitValue) {
        Log.d("FFMPEG", "FFMPEG exited with code: " + exitValue);
        // Only exit code 1 also logs the full command line as an error.
        if (exitValue == 1) {
            Log.e("FFMPEG", "Failed Command: " + command);
        }
    }

}
