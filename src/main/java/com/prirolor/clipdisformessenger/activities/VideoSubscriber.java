package com.prirolor.clipdisformessenger.activities;

import com.prirolor.core.entities.Video;

    class VideoSubscriber implements org.a.c<Video>
    {
        final EditActivity activity;

        VideoSubscriber(EditActivity edit)
        {
            this.activity = edit;
        }

        @Override
        public void a(Video video) {

            // Plays the activity's current clip from this video. Completion, progress and errors
            // go to the three handlers below.
            activity.mediaView.playClip(activity.clip, video).a(new CompletionSubscriber(this)).a(new PhraseTextSetter(this)).a(new ErrorPrinter(this));
        }
    }
