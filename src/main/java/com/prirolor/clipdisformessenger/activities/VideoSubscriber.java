/*
 * Done callback that, once a video is ready, plays the clip's sequence from it, updating subtitles
 * on progress, switching to playback state when done and printing failures.
 */
package com.prirolor.clipdisformessenger.activities;

import com.prirolor.core.entities.Video;

    class VideoSubscriber implements org.jdeferred.DoneCallback<Video>
    {
        final EditActivity activity;

        VideoSubscriber(EditActivity editActivity)
        {
            this.activity = editActivity;
        }

        @Override
        public void onDone(Video video) {

            activity.mediaView.playVideoSequence(activity.clip, video).done(new CompletionSubscriber(this)).progress(new PhraseTextSetter(this)).fail(new ErrorPrinter(this));
        }
    }
