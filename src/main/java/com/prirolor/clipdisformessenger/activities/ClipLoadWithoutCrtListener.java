package com.prirolor.clipdisformessenger.activities;

import com.prirolor.clipdisformessenger.spans.PhraseSpanBuilder;
import com.prirolor.core.MashupCallback;
import com.prirolor.core.entities.ClipGroup;

/**
 * Like ClipLoadListener, but keeps the current mode and leaves spans hidden without enabling
 * them.
 */
class ClipLoadWithoutCrtListener implements MashupCallback
{
    final EditActivity activity;
    final EditActivity otherActivity;

    ClipLoadWithoutCrtListener(EditActivity edit, EditActivity e)
    {
        this.activity = edit;
        this.otherActivity = e;
    }
    public void onVideosReady(ClipGroup clip)
    {
        // Assigned before the span builder, which reads activity.clip.
        this.activity.clip = clip;
        this.activity.spanManager = new PhraseSpanBuilder(this.activity.clip, this.activity.density, this.otherActivity);
        this.activity.spanManager.hideSpans();
        this.activity.startGeneration();
    }
}
