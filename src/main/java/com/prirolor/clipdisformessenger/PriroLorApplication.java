package com.prirolor.clipdisformessenger;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.PopupWindow;

import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.orm.SugarContext;
import com.prirolor.clipdisformessenger.activities.PriroLorActivity;
import com.prirolor.core.cache.FileCache;
import com.prirolor.core.enums.TrackerName;
import com.prirolor.core.ffmpeg.FfmpegProcessor;
import com.prirolor.core.recievers.CacheChecker;

import java.io.File;
import java.util.HashMap;

/**
 * The application: shared state of the screens and the start of the libraries and services.
 */
public class PriroLorApplication extends Application {

    /**
     * Root of the app's storage (Storage, ClipStore).
     */
    public static File storageRoot;

    private static PriroLorApplication instance;

    /**
     * The activity last started; set by the activities themselves.
     */
    public PriroLorActivity currentActivity;
    public Dialog dialog;
    public PopupWindow popup;

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    public static PriroLorApplication getInstance() {
        return instance;
    }

    public static PriroLorApplication getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        storageRoot = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        SugarContext.init(this);
        FacebookSdk.sdkInitialize(this);
        new FlurryAgent.Builder().build(this, getString(R.string.flurry_api_key));
        FileCache.init(this);
        FfmpegProcessor.install(this);
        scheduleCacheCheck();
    }

    /**
     * CacheChecker runs every CACHE_INTEGRITY_CHECK_INTERVAL.
     */
    private void scheduleCacheCheck() {
        PendingIntent check = PendingIntent.getBroadcast(this, 0, new Intent(this, CacheChecker.class), PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + CacheChecker.CACHE_INTEGRITY_CHECK_INTERVAL,
                CacheChecker.CACHE_INTEGRITY_CHECK_INTERVAL, check);
    }

    public synchronized Tracker getTracker() {
        if (!trackers.containsKey(TrackerName.APP_TRACKER)) {
            trackers.put(TrackerName.APP_TRACKER, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id)));
        }
        return trackers.get(TrackerName.APP_TRACKER);
    }
}
