package com.prirolor.clipdisformessenger.helpers;

import android.os.Handler;

/**
 * Custom timer
 */
public class TimerHelper {
	/**
	 * Bound to the Looper of the thread that creates this TimerHelper. Callbacks run on that
	 * thread.
	 */
	protected Handler handler = new Handler();

	/**
	 * Calling this method will cause the callback method to be invoked
	 * after the delay.
	 * 
	 * @param callback   the method to invoke when the timer expires
	 * @param delay      the time in milliseconds to wait untill the timer expires
	 */
	public void setTimer(Runnable callback, long delay) {
		handler.postDelayed(callback, delay);
	}
	
}
