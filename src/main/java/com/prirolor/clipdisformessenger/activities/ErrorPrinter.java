/*
 * Fail callback for video playback that only prints the failure's stack trace and changes no
 * screen state.
 */
package com.prirolor.clipdisformessenger.activities;

class ErrorPrinter implements org.jdeferred.FailCallback<Throwable>
{
    final VideoSubscriber subscriber;

    ErrorPrinter(VideoSubscriber videoSubscriber)
    {
        this.subscriber = videoSubscriber;
    }
    @Override
    public void onFail(Throwable throwable)
    {
        throwable.printStackTrace();
    }
}
