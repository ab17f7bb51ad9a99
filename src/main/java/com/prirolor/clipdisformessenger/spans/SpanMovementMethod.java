/*
 * Movement method that sends down, move and up events to the touch span under the finger, finding
 * it by turning the touch point into a text offset through the widget's layout; other actions, and
 * touches that land on no span, go to the link movement handling.
 */
package com.prirolor.clipdisformessenger.spans;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanMovementMethod extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Subtracting padding and adding scroll turn view coordinates into the layout
            // coordinates that getLineForVertical and getOffsetForHorizontal expect.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            // An empty range at offset returns the spans that cover that character.
            BaseTouchSpan[] spans = buffer.getSpans(offset, offset, BaseTouchSpan.class);

            // Only the first matching span gets the event, whatever the action.
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onTouch(widget, event);
                }
                else if (action == MotionEvent.ACTION_DOWN) {
                    spans[0].onTouch(widget, event);
                }
                else if (action == MotionEvent.ACTION_MOVE) {
                    spans[0].onTouch(widget, event);
                }

                // An event handled by a span never reaches the link movement handling.
                return false;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
