package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which is not served
 * from any package registry. It keeps the members the app calls: the menu view lies behind the
 * activity's content and is shown by sliding the content aside (no drag, no animation; every
 * touch mode behaves as TOUCHMODE_NONE). A tap on the part of the content still visible closes the
 * menu, as in the library.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private int mode = LEFT;
	private int behindOffset;
	private float fadeDegree;
	private View menu;
	private View content;
	private boolean menuShowing;
	private OnOpenedListener openedListener;
	private OnCloseListener closeListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * The menu is never dragged open here, so every touch mode works as TOUCHMODE_NONE.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setMenu(int layoutResId) {
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		menu.setVisibility(GONE);
		addView(menu, 0);
	}

	/**
	 * Puts this menu between the activity and the view set with setContentView (SLIDING_CONTENT,
	 * the only style the app uses).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(content);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (menuShowing) {
			return;
		}
		menuShowing = true;
		layoutMenu();
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	public void showContent() {
		if (!menuShowing) {
			return;
		}
		menuShowing = false;
		if (closeListener != null) {
			closeListener.onClose();
		}
		layoutMenu();
	}

	/**
	 * The menu takes the width less the behind offset, on the side given by the mode; the content
	 * moves the same distance the other way and dims by the fade degree.
	 */
	private void layoutMenu() {
		int menuWidth = Math.max(getWidth() - behindOffset, 0);
		menu.setLayoutParams(new FrameLayout.LayoutParams(menuWidth > 0 ? menuWidth : LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, mode == RIGHT ? Gravity.END : Gravity.START));
		menu.setVisibility(menuShowing ? VISIBLE : GONE);
		content.setTranslationX(menuShowing ? (mode == RIGHT ? -menuWidth : menuWidth) : 0);
		content.setAlpha(menuShowing ? 1f - fadeDegree : 1f);
	}

	private boolean onContent(MotionEvent event) {
		return event.getX() < menu.getLeft() || event.getX() >= menu.getRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return menuShowing && onContent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (menuShowing && event.getAction() == MotionEvent.ACTION_UP && onContent(event)) {
			showContent();
		}
		return menuShowing;
	}
}
