/*
 * Single callback that receives a ClipGroup when a phrase is rejected.
 */
package com.prirolor.clipdisformessenger.listeners;

import com.prirolor.core.entities.ClipGroup;

public interface PhraseRejectListener {
    void onPhraseRejected(ClipGroup clipGroup);
}
