/*
 * Callbacks reporting that a Video's download started, finished or failed.
 */
package com.prirolor.clipdisformessenger.interfaces;

import com.prirolor.core.entities.Video;

public interface VideoDownloadStateHandler
{
    void videoDownloadStarted(Video video);
    void videoDownloadFinished(Video video);
    void videoDownloadFailed(Video video);
}
