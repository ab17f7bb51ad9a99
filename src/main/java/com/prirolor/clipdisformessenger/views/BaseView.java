package com.prirolor.clipdisformessenger.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps the width/height ratio given to setAspectRatio inside the space it is
 * offered; its children fill it.
 */
public class BaseView extends FrameLayout {
	private double aspectRatio = 1.0;

	public BaseView(Context context) {
		super(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BaseView(Context context, AttributeSet attrs, int defStyle, int defRes) {
		super(context, attrs, defStyle, defRes);
	}

	/**
	 * width / height; a change lays the view out again.
	 */
	public void setAspectRatio(double ratio) {
		if (ratio != aspectRatio) {
			aspectRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (height == 0 || width < height * aspectRatio) {
			height = (int) (width / aspectRatio);
		} else {
			width = (int) (height * aspectRatio);
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
