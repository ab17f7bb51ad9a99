package com.prirolor.clipdisformessenger.activities;

class ThrowErrorCallback implements org.jdeferred.FailCallback<RuntimeException> {
    final StartRecordingRunnable owner;

    ThrowErrorCallback(StartRecordingRunnable startRecordingRunnable) {
        owner = startRecordingRunnable;

    }

    @Override
    public void onFail(RuntimeException e) {
        // Rethrows the reported error unchanged rather than handling it.
        throw e;
    }
}
