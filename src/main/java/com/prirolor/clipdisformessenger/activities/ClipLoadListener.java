/*
 * Callback for a finished clip load that stores the clip, marks the edit screen as in create mode,
 * builds its phrase span builder with spans enabled but hidden, then starts generation.
 */
package com.prirolor.clipdisformessenger.activities;

import com.prirolor.clipdisformessenger.spans.PhraseSpanBuilder;
import com.prirolor.core.MashupCallback;
import com.prirolor.core.entities.ClipGroup;

class ClipLoadListener implements MashupCallback
{
    final EditActivity activity;
    final EditActivity spanListener;

    ClipLoadListener(EditActivity editActivity, EditActivity spanListener)
    {
        this.activity = editActivity;
        this.spanListener = spanListener;
    }

    @Override
    public void onVideosReady(ClipGroup clip) {
        activity.clip = clip;
        // The share panel listener compares mode with this value to choose create analytics.
        activity.mode = "CRT";

        activity.spanManager = new PhraseSpanBuilder(activity.clip, activity.density, spanListener);
        activity.spanManager.setSpansEnabled(true);
        activity.spanManager.hideSpans();
        activity.startGeneration();
    }
}
