/*
 * Posts runnables after a delay through a Handler bound to the looper of the thread that
 * constructed it.
 */
package com.prirolor.clipdisformessenger.helpers;

import android.os.Handler;

public class DelayedHandler {
    protected Handler handler;

    public DelayedHandler() {
        this.handler = new Handler();
    }

    public void runDelayed(Runnable r, long delay) {
        this.handler.postDelayed(r, delay);
    }
}
