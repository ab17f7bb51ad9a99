package com.prirolor.clipdisformessenger.activities;

class ThrowErrorCallback implements org.jdeferred.FailCallback<RuntimeException> {
    final StartRecordingRunnable owner;

    ThrowErrorCallback(StartRecordingRunnable startRecordingRunnable) {
        owner = startRecordingRunnable;

    }

    @Override
    public void onFail(RuntimeException e) {
        // The recording failed: no file comes back, so the release is no longer held back for one.
        owner.activity.delayedEvent = false;
        e.printStackTrace();
    }
}
