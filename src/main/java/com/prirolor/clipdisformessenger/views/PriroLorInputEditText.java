package com.prirolor.clipdisformessenger.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The input screen's text field: a TypefaceEditTextView that knows the activity holding it.
 */
public class PriroLorInputEditText extends TypefaceEditTextView {

	public Activity activity;

	public PriroLorInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PriroLorInputEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
