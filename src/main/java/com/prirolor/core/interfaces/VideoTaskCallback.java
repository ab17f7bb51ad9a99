package com.prirolor.core.interfaces;

/**
 * interfaccia per il task video.
 */
public interface VideoTaskCallback {

    /**
     * Callback per il completamento del task.
     * @param result codice di stato del task.
     */
    void videoTaskFinishedWithResult(int result);
}
