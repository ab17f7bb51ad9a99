/*
 * Callback receiving a file path, a range's bounds and play-from and play-to positions.
 */
package com.prirolor.clipdisformessenger.listeners;

public interface TimeRangeListener {
    public void onRangeChanged(String filePath, int rangeStart, int rangeEnd, int playFromPosition, int playToPosition);
}
