package com.kik.kikapi;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kik API's KikVideoMessage (the Kik API library is not served), with only the
 * members the app calls: a video, fallback addresses per platform, autoplay (b) and loop (c).
 * toUri() is the kik-share address that the client opens to hand the message to the Kik app.
 */
public class e {

    final Context context;
    final Uri video;
    final List<String> fallbacks = new ArrayList<>();
    boolean autoplay;
    boolean loop;

    public e(Context context, Uri video) {
        this.context = context;
        this.video = video;
    }

    public e a(String url, d platform) {
        fallbacks.add(platform.platform + "|" + url);
        return this;
    }

    public e b(boolean autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    public e c(boolean loop) {
        this.loop = loop;
        return this;
    }

    Uri toUri() {
        Uri.Builder builder = Uri.parse("kik-share://kik.com/send/video").buildUpon()
                .appendQueryParameter("video_url", video.toString())
                .appendQueryParameter("app_pkg", context.getPackageName())
                .appendQueryParameter("autoplay", String.valueOf(autoplay))
                .appendQueryParameter("loop", String.valueOf(loop));
        for (String fallback : fallbacks) {
            String[] parts = fallback.split("\\|", 2);
            builder.appendQueryParameter("fallback_" + parts[0], parts[1]);
        }
        return builder.build();
    }
}
