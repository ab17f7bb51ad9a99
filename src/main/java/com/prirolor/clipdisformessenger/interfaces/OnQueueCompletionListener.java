package com.prirolor.clipdisformessenger.interfaces;

/**
 * Playback queue completion interface
 */
public interface OnQueueCompletionListener
{
    /**
     * ClipPlayer posts this to the main looper once a sequence ends.
     */
    void OnQueueCompletion();
}
