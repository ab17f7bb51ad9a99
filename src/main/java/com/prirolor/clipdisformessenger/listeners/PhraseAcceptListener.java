/*
 * Single callback that receives a ClipGroup when a phrase is accepted.
 */
package com.prirolor.clipdisformessenger.listeners;

import com.prirolor.core.entities.ClipGroup;

public interface PhraseAcceptListener {
    void onPhraseAccepted(ClipGroup clipGroup);
}
