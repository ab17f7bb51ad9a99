/*
 * Runs one step of the playlist progress chain. After its delay, it reports the next clip index as
 * progress, advances VideoPlayer.currentIndex and schedules the following step from the same
 * shrinking interval list.
 */
package com.prirolor.clipdisformessenger.media;

import java.util.List;

class PlaylistAdvanceTask implements Runnable {
    final VideoPlayer player;
    final List<Integer> remainingIntervals;

    PlaylistAdvanceTask(VideoPlayer videoPlayer, List<Integer> intervals) {
        this.player = videoPlayer;
        this.remainingIntervals = intervals;
    }

    @Override
    public void run() {
        // Progress stops being reported once playback has settled, but the index and the chain
        // still advance.
        if (!player.result.isRejected() && !player.result.isResolved()) {
            player.result.notify(player.currentIndex + 1);
        }
        player.currentIndex++;
        player.scheduleNext(remainingIntervals);
    }
}
