/*
 * Callback through which a mashup's chosen clip group is handed back to the caller.
 */
package com.prirolor.core;

import com.prirolor.core.entities.ClipGroup;

public interface MashupCallback {
    void onVideosReady(ClipGroup clipGroup);
}
