package com.prirolor.core.network;

import android.util.Log;

import org.jdeferred.FailCallback;

/**
 * Logs the local failure code and rejects the parent's deferred with it.
 */
class LocalConversionErrorListener implements FailCallback<Integer> {

    final RemoteConversionErrorListener parent;

    LocalConversionErrorListener(RemoteConversionErrorListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFail(Integer result) {
        Log.e("MR", "Local conversion failed with code: " + result);
        parent.deferred.reject("Local conversion failed with code: " + result);
    }
}
