/*
 * Stores the loaded clip on the edit screen, builds a fresh phrase span builder for it with the
 * screen density and the given span listener, hides its spans, then starts generation.
 */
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
    final EditActivity spanListener;

    ClipLoadWithoutCrtListener(EditActivity editActivity, EditActivity spanListener)
    {
        this.activity = editActivity;
        this.spanListener = spanListener;
    }
    public void onVideosReady(ClipGroup clip)
    {
        this.activity.clip = clip;
        // The builder is replaced on each load, so span state from an earlier clip is not carried
        // over.
        this.activity.spanManager = new PhraseSpanBuilder(this.activity.clip, this.activity.density, this.spanListener);
        this.activity.spanManager.hideSpans();
        // Called last, after both the clip and the builder are in place on the screen.
        this.activity.startGeneration();
    }
}
