/*
 * Scales each recorder progress report by 18 before handing it to the activity, so a report of 5
 * sets the bar to 90.
 */
package com.prirolor.clipdisformessenger.activities;

class UpdateProgressCallback implements org.jdeferred.ProgressCallback<Integer> {
    final StartRecordingRunnable owner;

    UpdateProgressCallback(StartRecordingRunnable startRecordingRunnable) {
        owner = startRecordingRunnable;

    }

    @Override
    public void onProgress(Integer newProgress) {
        newProgress *= 18;

        owner.activity.setRecordProgress(newProgress);

    }
}
