/*
 * Callbacks for a tap, a long press and a long-press release on a Video.
 */
package com.prirolor.clipdisformessenger.listeners;

import com.prirolor.core.entities.Video;

public interface VideoTouchListener {
    void onVideoTap(Video video);
    void onVideoLongPress(Video video);
    void onVideoLongPressReleased(Video video);
}
