package com.prirolor.clipdisformessenger.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layout that tells its activity when the soft keyboard shows or hides: with adjustResize
 * the keyboard shrinks this layout, and a return to the former height means it has gone. The
 * activity hears it when it is a KeyboardListener.
 */
public class KeyboardDetectLayout extends FrameLayout {

    public interface KeyboardListener {
        void onSoftKeyboardShown(boolean isShowing);
    }

    private KeyboardListener mListener;

    public KeyboardDetectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof KeyboardListener) {
            mListener = (KeyboardListener) context;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
        int actualHeight = getHeight();
        if (mListener != null && actualHeight > 0 && proposedHeight != actualHeight) {
            mListener.onSoftKeyboardShown(proposedHeight < actualHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
