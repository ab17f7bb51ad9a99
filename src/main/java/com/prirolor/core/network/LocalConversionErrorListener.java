package com.prirolor.core.network;

import android.util.Log;

import org.jdeferred.FailCallback;

/**
 * Only logs the local failure code. It never settles the parent's deferred.
 */
class LocalConversionErrorListener implements FailCallback<Integer> {

    final RemoteConversionErrorListener parent;

    LocalConversionErrorListener(RemoteConversionErrorListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFail(Integer result) {
        Log.e("MR", "Local conversion failed with code: " + result);
    }
}
