/*
 * Unchecked exception with a caller-given message. isMainThread tests whether the current thread's
 * Looper is the main Looper.
 */
package com.prirolor.core.errors;

import android.os.Looper;

public class MainThreadException extends RuntimeException {
    public MainThreadException(String message) {
        super(message);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
