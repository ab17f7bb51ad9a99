/*
 * States of a video's border, each mapped to a paint color by VideoBorderSpan.
 */
package com.prirolor.clipdisformessenger.spans;

public enum SpanState {
    VIDEO_SPAN_STATE_NORMAL,
    VIDEO_SPAN_STATE_LOCKED,
    VIDEO_SPAN_STATE_RECORDED,
    VIDEO_SPAN_STATE_CLEAR,
}
