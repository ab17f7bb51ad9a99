package com.prirolor.clipdisformessenger.spans;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.prirolor.clipdisformessenger.views.OnDrawListener;
import com.prirolor.clipdisformessenger.views.TypefaceTextView;
import com.prirolor.core.errors.ImpossibleException;

/**
 * Splits spans that wrap across lines into smaller pieces, and once the view is drawn
 * uses the bounds of the spans to join the borders of spans that sit next to each other.
 */
public class SpanLayoutController implements OnDrawListener {
    private TextView textView;
    private PhraseSpanBuilder builder;
    private int drawCount = 0;

    public SpanLayoutController(PhraseSpanBuilder builder) {
        this.builder = builder;
    }

    /**
     * Only a TextView will do, because the splitting reads its layout and paint.
     * SpanMovementMethod is installed so the spans receive touches.
     */
    public void attachToView(View view) {
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("The view must be a subclass of TextView");
        }

        setTextView((TextView) view);
        textView.setMovementMethod(new SpanMovementMethod());
    }

    public void setBuilder(PhraseSpanBuilder builder) {
        // Resets drawCount so the first draw with the new builder triggers the extra invalidate
        // again.
        drawCount = 0;
        this.builder = builder;

        if (textView != null) {
            splitSpansAtLines();
        }
    }

    public void setTextView(TextView view) {
        // Only a TypefaceTextView reports draws, so other TextViews never have their borders
        // joined.
        drawCount = 0;
        this.textView = view;

        if (textView instanceof TypefaceTextView) {
            ((TypefaceTextView) textView).setOnDrawListener(this);
        }

        if (builder != null) {
            splitSpansAtLines();
        }
    }

    private void splitSpansAtLines() {
        if (builder == null || textView == null) {
            return;
        }

        int viewWidth = textView.getWidth();

        if (viewWidth == 0) {
            // View has not been laid out yet
            return;
        }

        String phraseText = builder.getPlainText();
        SpannableString targetText = builder.getText();

        TextPaint textPaint = textView.getPaint();
        Layout layout;

        // With no layout on the view yet, a StaticLayout at the view width and paint predicts
        // where the lines wrap.
        if (textView.getLayout() == null) {
            layout = new StaticLayout(phraseText, textPaint, viewWidth,
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
        }
        else {
            layout = textView.getLayout();
        }

        int numLines = layout.getLineCount();

        // Nothing wraps, so the builder text is shown as it is.
        if (numLines == 1) {
            textView.setText(builder.getText(), TextView.BufferType.SPANNABLE);
            return;
        }

        lineLoop:
        for (int i = 0; i < numLines; i++) {
            // getLineEnd is exclusive, so subtracting 1 gives the last character on the line.
            int lastIndexOfLine = layout.getLineEnd(i) - 1;

            VideoBorderSpan[] spans = targetText.getSpans(
                    lastIndexOfLine,
                    lastIndexOfLine,
                    VideoBorderSpan.class);

            // Exactly one border span must sit at the line end. None or several means it falls
            // between or on overlapping spans, so one character earlier is tried.
            if (spans.length == 0 || spans.length > 1) {
                // Retry including the character before the line end
                spans = targetText.getSpans(
                        lastIndexOfLine - 1,
                        lastIndexOfLine,
                        VideoBorderSpan.class);

                if (spans.length == 0 || spans.length > 1) {
                    continue;
                }
            }

            VideoBorderSpan endSpan = spans[0];
            int spanEnd = targetText.getSpanEnd(endSpan);

            // A span that ends at or before the line end does not wrap.
            if (spanEnd <= layout.getLineEnd(i)) {
                continue;
            }

            if (spanEnd > lastIndexOfLine) {
                int spanStart = targetText.getSpanStart(endSpan);

                // This is a span that passes over multiple lines, need
                // to split it at lastIndexOfLine and break it into 2 spans.

                VideoTouchSpan[] touchSpans = targetText.getSpans(
                        spanStart,
                        spanEnd,
                        VideoTouchSpan.class);

                // Each video adds exactly one touch span, over the same range as its border.
                if (touchSpans.length == 0 || touchSpans.length > 1) {
                    throw new RuntimeException("Why the hell would you have more than one " +
                            "touch span at the same position or overlapping...");
                }

                VideoTouchSpan touchSpan = touchSpans[0];
                targetText.removeSpan(endSpan);
                targetText.removeSpan(touchSpan);

                // Example: a line ending at 10 (lastIndexOfLine 9), and a span at 6 with a phrase
                // of length 8, give 4 of the phrase's characters on the line, so numDiff 4.
                int lineEnd = layout.getLineEnd(i);
                int originalPhraseLength = endSpan.getPhraseLength();
                int numDiff = lineEnd - spanStart;

                // A negative numDiff stops splitting for all remaining lines.
                if (numDiff < 0) {
                    break lineLoop;
                }

                // The ranges index into the video's own phrase: left is 0..numDiff, right is
                // numDiff..phrase length.
                VideoSpanSet splitLeft = new VideoSpanSet(touchSpan.getVideo(), builder.getDensity(), touchSpan.getListener(), 0, numDiff);
                VideoSpanSet splitRight = new VideoSpanSet(touchSpan.getVideo(), builder.getDensity(), touchSpan.getListener(), numDiff, originalPhraseLength);

                // The halves meet at the line end, so the line's last character stays in the left
                // half.
                targetText.setSpan(splitLeft.getBorderSpan(), spanStart, lineEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                targetText.setSpan(splitRight.getBorderSpan(), lineEnd, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                targetText.setSpan(splitLeft.getTouchSpan(), spanStart, lineEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                targetText.setSpan(splitRight.getTouchSpan(), lineEnd, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // Cut from the plain text so the border text matches what the half covers;
                // VideoSpanSet.setState logs it.
                splitLeft.getBorderSpan().text = phraseText.substring(spanStart, lineEnd);
                splitRight.getBorderSpan().text = phraseText.substring(lineEnd, spanEnd);

                // Do the neighbors creation last
                splitLeft.addNeighbor(splitRight);
                splitRight.addNeighbor(splitLeft);
                // The builder's list gets both halves in place of the original set.
                builder.replaceSpan(touchSpan, endSpan, splitLeft, splitRight);
            }
            else if (spanEnd < 0) {
                // Should never get here, something happened to the pointers or the text value
                // and its now not in sync with the builder indexes
                throw new ImpossibleException();
            }
        }

        // Set even when lines were skipped, so splits already made still show.
        textView.setText(targetText, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onDraw() {
        drawCount++;

        // Span bounds only exist after a span has been drawn, so the first draw
        // triggers another one.
        SpannableString targetText = (SpannableString) textView.getText();

        // Joining compares neighbours in this array, so it depends on the order getSpans returns.
        VideoBorderSpan[] spans = targetText.getSpans(
                0,
                targetText.length(),
                VideoBorderSpan.class);

        for (int i = 0; i < spans.length; i++) {
            VideoBorderSpan span = spans[i];

            // A span that has not been drawn has no bounds and is skipped.
            if (span.getBounds() == null) {
                continue;
            }

            VideoBorderSpan rightSpan = null;

            if (i + 1 < spans.length) {
                rightSpan = spans[i + 1];
            }

            VideoBorderSpan leftSpan = null;

            if (i - 1 >= 0) {
                leftSpan = spans[i - 1];
            }

            if (rightSpan != null && rightSpan.getBounds() != null) {
                Rect currentBounds = span.getBounds();
                Rect rightBounds = rightSpan.getBounds();

                // Joined when the edges touch on the same row. The flag takes effect on the next
                // draw.
                if (currentBounds.right == rightBounds.left && currentBounds.top == rightBounds.top) {
                    span.setJoinedRight(true);
                }
                else {
                    span.setJoinedRight(false);
                }
            }

            if (leftSpan != null && leftSpan.getBounds() != null) {
                Rect currentBounds = span.getBounds();
                Rect leftBounds = leftSpan.getBounds();

                if (currentBounds.left == leftBounds.right && currentBounds.top == leftBounds.top) {
                    span.setJoinedLeft(true);
                }
                else {
                    span.setJoinedLeft(false);
                }
            }
        }

        // Only the first draw invalidates, so the redraw does not repeat itself without end.
        if (drawCount == 1) {
            textView.invalidate();
        }
    }
}
