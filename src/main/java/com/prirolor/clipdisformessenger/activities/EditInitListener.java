/*
 * Once the clip group is ready, stores it on the activity, builds a phrase span builder for it
 * with spans enabled but hidden, then starts generation.
 */
package com.prirolor.clipdisformessenger.activities;

import com.prirolor.clipdisformessenger.spans.PhraseSpanBuilder;
import com.prirolor.core.MashupCallback;
import com.prirolor.core.entities.ClipGroup;

class EditInitListener implements MashupCallback {
    final EditActivity activity;
    /**
     * Given to the span builder as its listener; it is held apart from activity, though both have
     * the same type.
     */
    final EditActivity spanListener;

    EditInitListener(EditActivity editActivity, EditActivity spanListener) {
        activity = editActivity;
        this.spanListener = spanListener;

    }

    @Override
    public void onVideosReady(ClipGroup group) {
        activity.clip = group;

        activity.spanManager = new PhraseSpanBuilder(activity.clip, activity.density, spanListener);
        activity.spanManager.setSpansEnabled(true);
        activity.spanManager.hideSpans();

        activity.startGeneration();
    }
}
