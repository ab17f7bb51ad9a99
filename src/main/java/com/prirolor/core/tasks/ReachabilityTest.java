package com.prirolor.core.tasks;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runnable that asks a server for one URL. Any HTTP answer passes; no connection fails. The
 * result goes to the callback through the given handler.
 */
public class ReachabilityTest implements Runnable {

    private static final String TAG = "ReachabilityTest";
    private static final int TIMEOUT_MS = 5000;

    public interface Callback {
        void onReachabilityTestPassed();

        void onReachabilityTestFailed();
    }

    private final String url;
    private final Callback callback;
    private final Handler handler;

    public ReachabilityTest(String url, Callback callback, Handler handler) {
        this.url = url;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean reached;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.getResponseCode();
            connection.disconnect();
            reached = true;
        } catch (IOException e) {
            Log.d(TAG, "Not reached: " + url + " " + e);
            reached = false;
        }
        final boolean passed = reached;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (passed) {
                    callback.onReachabilityTestPassed();
                } else {
                    callback.onReachabilityTestFailed();
                }
            }
        });
    }
}
