/*
 * Runnable that VideoTouchSpan posts with a delay on each down; unless cancelled first, running it
 * reports a long press through the span, and it keeps the down position for move-distance checks.
 */
package com.prirolor.clipdisformessenger.spans;

import android.view.MotionEvent;

class LongPressTask implements Runnable {
    final VideoTouchSpan span;

    private boolean cancelled;
    private MotionEvent downEvent;

    LongPressTask(VideoTouchSpan span) {
        this.span = span;
        cancelled = false;
    }

    public void saveDownEvent(MotionEvent downEvent) {
        // MotionEvent.obtain copies the event, since the one passed in can be recycled after
        // dispatch.
        this.downEvent = MotionEvent.obtain(downEvent);
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (!cancelled) {
            span.fireLongPress();
        }
    }

    public float getDownX() {
        return downEvent.getX();
    }

    public float getDownY() {
        return downEvent.getY();
    }
}
