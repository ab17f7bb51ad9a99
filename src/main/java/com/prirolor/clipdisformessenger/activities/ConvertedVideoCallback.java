/*
 * Last step of the recording chain: passes the converted path and the recorded video, reached
 * through both owner links, to the activity's onVideoReady.
 */
package com.prirolor.clipdisformessenger.activities;

class ConvertedVideoCallback implements org.jdeferred.DoneCallback<String> {
    final ConvertStartCallback owner;

    ConvertedVideoCallback(ConvertStartCallback convertStartCallback) {
        owner = convertStartCallback;

    }

    @Override
    public void onDone(String convertedPath) {
        owner.owner.activity.onVideoReady(convertedPath, owner.owner.video);
    }


}
