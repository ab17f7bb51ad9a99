/*
 * Done callback for the played video sequence that moves the edit screen into its playback state,
 * ignoring the result value.
 */
package com.prirolor.clipdisformessenger.activities;

class CompletionSubscriber implements org.jdeferred.DoneCallback<Boolean>
{
    final VideoSubscriber subscriber;
    CompletionSubscriber(VideoSubscriber videoSubscriber)
    {
        this.subscriber = videoSubscriber;
    }

    @Override
    public void onDone(Boolean done)
    {
        subscriber.activity.setState(subscriber.activity.STATE_PLAYBACK);
    }
}
