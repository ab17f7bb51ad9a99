package com.prirolor.clipdisformessenger.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.core.exceptions.FontNotFoundException;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView twin of TypefaceEditTextView: the font comes from the asset path in the
 * TypefaceTextView styleable. An OnDrawListener is told after every draw.
 */
public class TypefaceTextView extends TextView {

	private static Map<String, Typeface> mTypefaces = new HashMap<String, Typeface>();

	private OnDrawListener onDrawListener;

	public TypefaceTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
		String typefaceAssetPath = attributeArray.getString(R.styleable.TypefaceTextView_typefaceAsset);
		if (typefaceAssetPath != null) {
			if (!mTypefaces.containsKey(typefaceAssetPath)) {
				try {
					mTypefaces.put(typefaceAssetPath, Typeface.createFromAsset(context.getAssets(), typefaceAssetPath));
				} catch (Exception e) {
					throw new FontNotFoundException(e);
				}
			}
			setTypeface(mTypefaces.get(typefaceAssetPath));
		}
		attributeArray.recycle();

		setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	public void setOnDrawListener(OnDrawListener listener) {
		onDrawListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (onDrawListener != null) {
			onDrawListener.onDraw();
		}
	}
}
