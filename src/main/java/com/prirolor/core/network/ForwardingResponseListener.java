/*
 * Volley success listener that resolves the deferred it was built with, using the raw response
 * string. uploadFile gives it the same deferred that RemoteConversionErrorListener settles on
 * failure.
 */
package com.prirolor.core.network;

import com.android.volley.Response;

import org.jdeferred.Deferred;

final class ForwardingResponseListener implements Response.Listener<String> {

    final Deferred deferred;

    ForwardingResponseListener(Deferred deferred) {
        this.deferred = deferred;
    }

    @Override
    public void onResponse(String response) {
        deliver(response);
    }

    public void deliver(String result) {
        deferred.resolve(result);
    }
}
