/*
 * Touch span that turns the down, move and up events SpanMovementMethod passes it into tap,
 * long-press and release callbacks for its video. A down records the time and posts a
 * LongPressTask that fires the long press after 500 ms unless cancelled; an up before then is a
 * tap, an up after it a release. Moves go to every touch span in the text, and one whose press has
 * drifted 20 dp from its down point cancels it and reports a release. setDisabled makes onTouch
 * ignore events.
 */
package com.prirolor.clipdisformessenger.spans;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prirolor.core.entities.Video;

public class VideoTouchSpan extends BaseTouchSpan implements VideoSpanMarker {
    private final VideoSpanListener listener;
    private final Video video;
    private final String logTag = this.getClass().getSimpleName();

    private long touchDownMillis;
    private LongPressTask longTouchTask;
    /**
     * Main-looper handler, so the long-press task runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final float density;
    private boolean disabled;

    public VideoTouchSpan(Video video, VideoSpanListener videoListener, float density) {
        this.listener = videoListener;
        this.video = video;
        this.density = density;
        this.disabled = false;
    }

    public VideoSpanListener getListener() {
        return listener;
    }

    @Override
    public boolean onTouch(View widget, MotionEvent event) {
        // A disabled span does nothing; SpanMovementMethod ignores the returned value.
        if (disabled) {
            return false;
        }

        return handleTouch(widget, event, false);
    }

    /**
     * forwardedTouch is true when forwardTouch made the call, which stops a forwarded move from
     * being forwarded again.
     */
    public boolean handleTouch(View widget, MotionEvent event, boolean forwardedTouch) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownMillis = System.currentTimeMillis();

                longTouchTask = new LongPressTask(this);
                longTouchTask.saveDownEvent(event);
                // Fires the long press 500 ms after the down unless cancelled.
                handler.postDelayed(longTouchTask, 500L);
                break;

            case MotionEvent.ACTION_UP:
                // No press is going on: no down has been seen, or a lift or a long move ended it.
                if (longTouchTask == null) {
                    break;
                }

                long now = System.currentTimeMillis();

                // After 500 ms the posted task has normally already reported the long press, so
                // the lift counts as its release, not a tap.
                if (now - touchDownMillis > 500L) {
                    fireLongPressRelease();
                    longTouchTask = null;
                    break;
                }

                fireTap();

                // Cancelling only sets a flag; the task stays posted and does nothing when it
                // runs. Clearing it ends the press, so later moves leave this span alone.
                if (longTouchTask != null) {
                    longTouchTask.cancel();
                    longTouchTask = null;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // Every touch span in the text, this one included, gets the move, so the span
                // where a press began still sees the finger after it leaves that span.
                if (!forwardedTouch) {
                    forwardTouch(widget, event);
                }

                int currentX = (int) event.getX();
                int currentY = (int) event.getY();

                // No press is going on: no down has been seen, or a lift or a long move ended it.
                if (longTouchTask == null) {
                    break;
                }

                int downX = (int) longTouchTask.getDownX();
                int downY = (int) longTouchTask.getDownY();

                // Distance from the down point, truncated to whole pixels.
                double distance = (int) Math.sqrt(
                        Math.pow(downX - currentX, 2) +
                                Math.pow(downY - currentY, 2));
                // 20 dp: at density 2, (int)(40 + 0.5) = 40 pixels.
                boolean isTouchMovedTooFar = distance >= toPixels(20);

                if (!isTouchMovedTooFar) {
                    break;
                }

                // Moving too far ends the press: the task is cancelled and a release is reported.
                longTouchTask.cancel();
                fireLongPressRelease();
                longTouchTask = null;
                break;

            default:
                break;
        }

        return true;
    }

    private void forwardTouch(View widget, MotionEvent event) {
        if (!(widget instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) widget;
        // The cast requires the TextView's text to be a SpannableString.
        SpannableString targetText = (SpannableString) textView.getText();

        VideoTouchSpan[] touchSpans = targetText.getSpans(0, targetText.length(), VideoTouchSpan.class);

        for (VideoTouchSpan span : touchSpans) {
            span.handleTouch(widget, event, true);
        }
    }

    public Video getVideo() {
        return this.video;
    }

    @Override
    public void updateDrawState(TextPaint ds) {

    }

    /**
     * Package-visible so LongPressTask can call it.
     */
    final void fireLongPress() {
        if (listener == null) {
            return;
        }

        listener.onVideoLongPress(video);
    }

    private void fireLongPressRelease() {
        if (listener == null) {
            return;
        }

        listener.onVideoLongPressReleased(video);
    }

    private void fireTap() {
        if (listener == null) {
            return;
        }

        listener.onVideoTap(video);
    }

    private int toPixels(int dps) {
        return (int) (dps * this.density + 0.5f);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public String toString() {
        return "VideoTouchSpan{" +
                "mListener=" + listener +
                ", mVideo=" + video +
                ", mTouchDownInMillis=" + touchDownMillis +
                ", mLongTouchHandler=" + longTouchTask +
                ", mHandler=" + handler +
                ", density=" + density +
                ", mDisabled=" + disabled +
                '}';
    }
}
