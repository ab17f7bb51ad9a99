package com.prirolor.core.networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prirolor.core.endpoints.ApiEndpoint;
import com.prirolor.core.network.ApiUrls;
import com.prirolor.core.tasks.ReachabilityTest;

/**
 * Checks whether the API server can be reached, at the address the app's requests use.
 */
public class ReachabilityHelper {

    /**
     * The server is asked on another thread; the callback runs on the main thread.
     */
    public static void checkAPIServer(Context context, ReachabilityTest.Callback callback) {
        String url = ApiUrls.getEndpointUrl(ApiEndpoint.API_ENDPOINT_GET_GALLERY_CATEGORIES);
        new Thread(new ReachabilityTest(url, callback, new Handler(Looper.getMainLooper()))).start();
    }
}
