/*
 * Resolves the upload's deferred, reached through the parent RemoteConversionErrorListener, with
 * the result string of a local conversion that ran after the remote one failed.
 */
package com.prirolor.core.network;

import android.util.Log;

import org.jdeferred.DoneCallback;

class LocalConversionSuccessListener implements DoneCallback<String> {

    final RemoteConversionErrorListener parent;

    LocalConversionSuccessListener(RemoteConversionErrorListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDone(String result) {
        parent.deferred.resolve(result);
        Log.e("MR", "Local conversion done.");
    }
}
