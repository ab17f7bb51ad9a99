package com.prirolor.core.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirolor.core.cache.FileCache;

/**
 * Receiver per il controllo periodico dello stato della cache.
 */
public class CacheChecker extends BroadcastReceiver {

    /**
     * intervallo in millisecondi (5 minuti).
     */
    public static final int CACHE_INTEGRITY_CHECK_INTERVAL = 300000;

    /**
     * Each broadcast triggers exactly one cache integrity check. How often it runs depends on
     * whoever sends the broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        FileCache.checkCacheIntegrity();
    }
}
