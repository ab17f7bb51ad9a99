/*
 * Runs when the recorder hands back the temporary file. It logs the recording, releases the
 * held-back long-press event, and locks the video and marks it as recorded. It then resets the
 * progress bar, shows the spinner and uploads the file for conversion, chaining
 * ConvertedVideoCallback to receive the result.
 */
package com.prirolor.clipdisformessenger.activities;

import com.prirolor.core.network.ApiUrls;
import com.prirolor.core.network.MultipartUploadRequest;

import java.io.File;

class ConvertStartCallback implements org.jdeferred.DoneCallback<String> {
    final StartRecordingRunnable owner;

    ConvertStartCallback(StartRecordingRunnable startRecordingRunnable) {
        owner = startRecordingRunnable;

    }

    @Override
    public void onDone(String tmpFile) {
        // In CRT mode the event is logged as a creation. Otherwise it is logged under the clip's
        // upper prefix, and it is skipped when that prefix is empty.
        if (owner.activity.mode.equals("CRT"))
            owner.activity.analyticsTracker.logCreate("Record", owner.video.originalPhrase);
        else
        if (!owner.activity.clip.getUpperPrefix().equalsIgnoreCase(""))
            owner.activity.analyticsTracker.logEvent(owner.activity.clip.getUpperPrefix(), "Record", owner.video.originalPhrase);


        owner.activity.delayedEvent = false;

        owner.video.setLocked(true);
        owner.video.isRecorded = true;


        owner.activity.recordProgressBar.setProgress(0);
        owner.activity.showConversionSpinner();

        // upload this
        MultipartUploadRequest.uploadFile(ApiUrls.withServer("http://video-service.example/video/convert?transpose=" + owner.activity.rotation), new File(tmpFile), tmpFile, owner.activity.rotation).done(new ConvertedVideoCallback(this));
    }
}
