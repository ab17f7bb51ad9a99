package com.prirolor.clipdisformessenger.views;

/**
 * Told each time a TypefaceTextView has drawn itself.
 */
public interface OnDrawListener {
    void onDraw();
}
