package com.prirolor.clipdisformessenger.activities;

class ConvertedVideoCallback implements org.a.c<String> {
    final ConvertStartCallback owner;

    ConvertedVideoCallback(ConvertStartCallback convertStartCallback) {
        owner = convertStartCallback;

    }

    @Override
    public void a(String convertedPath) {
        // Hands the converted file path and the recorded video to the activity.
        owner.owner.activity.onVideoReady(convertedPath, owner.owner.video);
    }


}
