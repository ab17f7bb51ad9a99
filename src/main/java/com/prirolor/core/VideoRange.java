/*
 * Inclusive span of word positions. The constructor orders its bounds, so (3,1) gives start 1, end
 * 3 and length 3. equals and hashCode use all three fields, so equal pairs act as one HashMap key.
 */
package com.prirolor.core;

public class VideoRange {
    /**
     * The fields are public and mutable. Changing one after the range is used as a key changes its
     * hash, and length is not recomputed.
     */
    public int start;
    public int end;
    public int length;

    public VideoRange(int start, int end) {
        this.start = Math.min(start, end);
        this.end = Math.max(start, end);
        this.length = this.end - this.start + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoRange range = (VideoRange) o;

        if (start != range.start) return false;
        if (end != range.end) return false;
        return length == range.length;
    }

    @Override
    public int hashCode() {
        int result = start;
        result = 31 * result + end;
        result = 31 * result + length;
        return result;
    }

    @Override
    public String toString() {
        return "Range{" +
                "start=" + start +
                ", end=" + end +
                '}';
    }
}
