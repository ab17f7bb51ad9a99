/*
 * Turns a gallery search response, expected to be a JSONObject, into a new video index on the
 * creator, then delivers a fresh selection to the callback.
 */
package com.prirolor.core;

import com.android.volley.Response;

import org.json.JSONObject;

class MashupResponseListener implements Response.Listener {
    final MashupCallback callback;
    final MashupCreator creator;

    MashupResponseListener(final MashupCreator creator, final MashupCallback callback) {
        this.creator = creator;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        // A response that is not a JSONObject makes this cast throw ClassCastException.
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        creator.videoIndex = new VideoIndex(response.toString());
        creator.deliverVideos(callback);
    }
}
