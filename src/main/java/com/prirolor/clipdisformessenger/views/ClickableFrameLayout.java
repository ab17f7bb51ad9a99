package com.prirolor.clipdisformessenger.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout used as a button: it takes the click for everything it holds.
 */
public class ClickableFrameLayout extends FrameLayout {

	public ClickableFrameLayout(Context context) {
		super(context);
	}

	public ClickableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
