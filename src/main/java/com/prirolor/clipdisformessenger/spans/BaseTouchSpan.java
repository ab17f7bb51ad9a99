/*
 * Character style span that also takes touch events, so SpanMovementMethod can hand each touch to
 * the span under the finger.
 */
package com.prirolor.clipdisformessenger.spans;

import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.view.View;

public abstract class BaseTouchSpan extends CharacterStyle implements UpdateAppearance {
    abstract public boolean onTouch(View widget, MotionEvent event);
}
