/*
 * Replacement span that draws a video's phrase text and strokes a right-slanted outline around it,
 * colored by its SpanState. Layout calls getSize, which stores the text width, before draw, which
 * uses that width to record the span's bounds and build the outline. SpanLayoutController reads
 * those bounds after a draw and sets the joined flags, which leave out the side shared with a
 * neighbor on the next draw.
 */
package com.prirolor.clipdisformessenger.spans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.prirolor.core.entities.Video;

public class VideoBorderSpan extends ReplacementSpan implements VideoSpanMarker {

    private static final int lockedColor = Color.parseColor("#6df6d4");
    private static final int recordedColor = Color.parseColor("#ff5400");
    private static final int normalColor = Color.parseColor("#80ffffff");

    /**
     * Text width from the latest getSize call; draw uses it as the bounds' width.
     */
    private int width;
    /**
     * Phrase piece this span covers; SpanLayoutController sets it on split halves and VideoSpanSet
     * logs it; it stays null unless set there.
     */
    public String text;
    private final float density;
    private final String className = this.getClass().getSimpleName();
    private Video video;
    private SpanState state = SpanState.VIDEO_SPAN_STATE_CLEAR;
    /**
     * NORMAL until the first saveStateAndClear; restoreState reads it only on a cleared border.
     */
    private SpanState savedState = SpanState.VIDEO_SPAN_STATE_NORMAL;
    private Paint paint;
    private boolean joinedLeft = false;
    private boolean joinedRight = false;
    /**
     * Null until the first draw; SpanLayoutController.onDraw skips spans without bounds.
     */
    private Rect bounds = null;

    public VideoBorderSpan(Video video, float density) {
        this.video = video;
        this.density = density;
        this.paint = new Paint();

        // A recorded video takes the recorded state even if it is also locked.
        if (video.isRecorded) {
            state = SpanState.VIDEO_SPAN_STATE_RECORDED;
            paint.setColor(recordedColor);
        }
        else if (video.isLocked) {
            state = SpanState.VIDEO_SPAN_STATE_LOCKED;
            paint.setColor(lockedColor);
        }
        else {
            state = SpanState.VIDEO_SPAN_STATE_NORMAL;
            paint.setColor(normalColor);
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(toPixels(2));
    }

    public Rect getBounds() {
        return this.bounds;
    }

    public void setState(SpanState state) {
        this.state = state;

        switch (this.state) {
            case VIDEO_SPAN_STATE_NORMAL:
                paint.setColor(normalColor);
                break;
            case VIDEO_SPAN_STATE_LOCKED:
                // Recorded wins over locked here too, though state still holds LOCKED.
                if (video.isRecorded) {// if this happens, set as recorded anyways
                    paint.setColor(recordedColor);
                    break;
                }
                paint.setColor(lockedColor);
                break;
            case VIDEO_SPAN_STATE_RECORDED:
                paint.setColor(recordedColor);
                break;
            case VIDEO_SPAN_STATE_CLEAR:
                paint.setColor(Color.TRANSPARENT);
                break;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        // Returning the plain text width gives the span the same room as unspanned text, so line
        // breaks do not move.
        width = (int) paint.measureText(text, start, end);
        return width;
    }

    @Override
    public void draw(final Canvas canvas,
                     CharSequence text, int start, int end,
                     float x, int top, int y, int bottom,
                     Paint paint) {
        // A ReplacementSpan replaces the normal text drawing, so the text has to be drawn here
        // before the outline.
        canvas.drawText(text, start, end, x, y, paint);

        // 3 dp in pixels: at density 2, (int)(3 * 2 + 0.5) = 6.
        int padded = toPixels(3);

        bounds = new Rect(
                (int) x,
                top + padded,
                (int) x + width,
                bottom);

        // The top edge runs from left+padded to right+padded and the bottom edge back from
        // right-padded to left-padded, giving the rightward slant.
        Path path = new Path();
        path.moveTo(bounds.left + padded, bounds.top);
        path.lineTo(bounds.right + padded, bounds.top);

        // A side joined to a neighbor is skipped with a moveTo, so this outline runs into the
        // neighbor's; the left side below works the same way.
        if (!this.joinedRight) {
            path.lineTo(bounds.right - padded, bounds.bottom);
        }
        else {
            path.moveTo(bounds.right - padded, bounds.bottom);
        }

        path.lineTo(bounds.left - padded, bounds.bottom);

        if (!this.joinedLeft) {
            path.lineTo(bounds.left + padded, bounds.top);
        }
        else {
            path.moveTo(bounds.left + padded, bounds.top);
        }

        // Stroked with this span's own state paint, not the text paint.
        canvas.drawPath(path, this.paint);
    }

    @Override
    public String toString() {
        return "VideoBorderSpan{" +
                ", mVideo=" + video +
                ", mState=" + state +
                ", mSavedState=" + savedState +
                '}';
    }

    /**
     * Both go through setState, so the paint shows the change. A second hide keeps the state
     * saved by the first, and a show changes only a cleared border, so a state set while shown
     * (e.g. a lock) stays.
     */
    public void saveStateAndClear() {
        // Skipping CLEAR keeps a repeated hide from overwriting the saved state with CLEAR.
        if (state != SpanState.VIDEO_SPAN_STATE_CLEAR) {
            savedState = state;
        }
        setState(SpanState.VIDEO_SPAN_STATE_CLEAR);
    }

    public void restoreState() {
        if (state == SpanState.VIDEO_SPAN_STATE_CLEAR) {
            setState(savedState);
        }
    }

    /**
     * Length of the video's whole phrase, not of the piece this span covers after a split.
     */
    public int getPhraseLength() {
        return video.getOriginalPhrase().length();
    }

    /**
     * Links this span with another border span of the same video. Currently does nothing.
     */
    public void linkSpan(VideoSpanMarker span) {
        if (!(span instanceof VideoBorderSpan)) {
            return;
        }


    }

    /**
     * Set by SpanLayoutController.onDraw; draw reads it only on the next pass.
     */
    public void setJoinedRight(boolean joinedRight) {
        this.joinedRight = joinedRight;
    }

    public void setJoinedLeft(boolean joinedLeft) {
        this.joinedLeft = joinedLeft;
    }

    private int toPixels(int dps) {
        // Rounds to the nearest pixel: at density 1.5, 2 dp gives (int)(3.0 + 0.5) = 3.
        return (int) (dps * this.density + 0.5f);
    }
}
