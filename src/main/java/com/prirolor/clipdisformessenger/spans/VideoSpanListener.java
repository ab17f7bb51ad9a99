/*
 * Callbacks a VideoTouchSpan makes for taps, long presses and their release.
 */
package com.prirolor.clipdisformessenger.spans;

import com.prirolor.core.entities.Video;

public interface VideoSpanListener {

    void onVideoTap(Video video);

    void onVideoLongPress(Video video);

    void onVideoLongPressReleased(Video video);

}
