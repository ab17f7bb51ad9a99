package com.prirolor.core.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.prirolor.core.ffmpeg.FfmpegProcessor;

import org.jdeferred.Deferred;

/**
 * On upload failure, converts locally with FfmpegProcessor for outputPath and mode. A local
 * success resolves the original deferred, a local failure rejects it.
 */
final class RemoteConversionErrorListener implements Response.ErrorListener {

    final String outputPath;
    final int mode;
    final Deferred deferred;

    RemoteConversionErrorListener(String outputPath, int mode, Deferred deferred) {
        this.outputPath = outputPath;
        this.mode = mode;
        this.deferred = deferred;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("MR", "Remote conversion failed with reason: " + error.getMessage() + " Falling back to local conversion.");
        FfmpegProcessor.normalize(outputPath, mode).done(new LocalConversionSuccessListener(this)).fail(new LocalConversionErrorListener(this));
    }
}
