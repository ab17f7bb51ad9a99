package com.prirolor.clipdisformessenger.activities;

class ThrowErrorCallback implements org.a.d<RuntimeException> {
    final StartRecordingRunnable owner;

    ThrowErrorCallback(StartRecordingRunnable startRecordingRunnable) {
        owner = startRecordingRunnable;

    }

    @Override
    public void a(RuntimeException e) {
        // Rethrows the reported error unchanged rather than handling it.
        throw e;
    }
}
