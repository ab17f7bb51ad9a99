/*
 * Runnable that resolves the given deferred with true; prepareClipVideos hands it to the video
 * batch processor.
 */
package com.prirolor.clipdisformessenger.activities;

final class ResolveTrueTask implements Runnable
{
    final org.jdeferred.Deferred deferred;

    ResolveTrueTask(org.jdeferred.Deferred deferred)
    {
        this.deferred = deferred;
    }

    @Override
    public void run() {
        deferred.resolve(true);
    }
}
