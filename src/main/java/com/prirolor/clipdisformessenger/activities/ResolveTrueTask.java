package com.prirolor.clipdisformessenger.activities;

final class ResolveTrueTask implements Runnable
{
    final org.a.b_2 deferred;

    ResolveTrueTask(org.a.b_2 deferred)
    {
        this.deferred = deferred;
    }

    @Override
    public void run() {
        // Hands true to the deferred object from prepareClipVideos once the batch downloads
        // finish.
        deferred.a(Boolean.valueOf(true));
    }
}
