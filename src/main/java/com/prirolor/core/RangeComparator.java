/*
 * Orders VideoRange values by ascending start, and among equal starts puts the longer range first,
 * e.g. (2,5) before (2,3).
 */
package com.prirolor.core;

import java.util.Comparator;

public class RangeComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        return compareRanges((VideoRange) left, (VideoRange) right);
    }

    public int compareRanges(VideoRange left, VideoRange right) {
        // The default of -1 covers two cases: left starts earlier, or both start together and left
        // ends later.
        int outcome = -1;

        if (left.start >= right.start) {
            if (left.start > right.start) {
                outcome = 1;
            } else {
                if (left.end <= right.end) {
                    if (left.end < right.end) {
                        outcome = 1;
                    } else {
                        outcome = 0;
                    }
                }
            }
        }

        return outcome;
    }
}
