/*
 * Exercises the receivers as the application registers and schedules them. A CONNECTIVITY_ACTION
 * broadcast shows the application's popup while the configured server is down and removes it once
 * a LocalApiServer answers. A fired cache-check alarm deletes clips that are too old and then, if
 * the cache is still too large, the oldest remaining ones. The server property set by a test is
 * cleared after each test.
 */
package com.prirolor.core.recievers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.PopupWindow;

import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.prirolor.clipdisformessenger.activities.Creator;
import com.prirolor.clipdisformessenger.activities.EditActivityTest;
import com.prirolor.clipdisformessenger.activities.EditActivityTest;
import com.prirolor.core.cache.FileCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.RandomAccessFile;

import server.LocalApiServer;

/**
 * The receivers as the app registers and schedules them: the reachability notice over Creator and
 * the cache check.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @After
    public void clearServer() {
        System.clearProperty("prirolor.server");
    }

    @Test
    public void connectivityChangeShowsThePopupWhileTheServerIsDownAndDropsItWhenUp() throws Exception {
        // Building and setting up Creator gives the popup a screen to show over.
        Robolectric.buildActivity(Creator.class).setup();
        PriroLorApplication app = PriroLorApplication.getApplication();

        System.setProperty("prirolor.server", EditActivityTest.downServer());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The reachability check does not finish on the broadcast call itself, so the test polls
        // until the popup is set.
        EditActivityTest.waitFor(() -> app.popup != null);
        PopupWindow popup = app.popup;
        assertTrue(popup.isShowing());

        LocalApiServer server = LocalApiServer.start(0);
        try {
            System.setProperty("prirolor.server", server.baseUrl());
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The popup taken while the server was down must be dismissed as well as dropped from
            // the application.
            EditActivityTest.waitFor(() -> app.popup == null);
            assertFalse(popup.isShowing());
        } finally {
            // The server is stopped even when a wait or assertion fails.
            server.stop();
        }
    }

    static File clip(String name, long ageMs, long bytes) throws Exception {
        File file = new File(FileCache.videoCacheFolder, name);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength sizes the file without writing data, so a 7 MB clip costs no time to make.
            f.setLength(bytes);
        }
        // Backdating the modification time is what the age and size passes of the check read, e.g.
        // ageMs 6 days makes the file six days old.
        file.setLastModified(System.currentTimeMillis() - ageMs);
        return file;
    }

    @Test
    public void scheduledCacheCheckDropsOldClipsAndTrimsAnOverFullCache() throws Exception {
        long day = 24 * 3600 * 1000L;
        // 1,048,576 bytes, so 7 * mb is 7,340,032 bytes per fresh clip.
        long mb = 1024 * 1024;
        File dir = new File(FileCache.videoCacheFolder);
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        // with no clips folder the check finds nothing to do
        dir.delete();
        FileCache.checkCacheIntegrity();
        dir.mkdirs();
        // Six days old, this file must go in the age pass whatever its size.
        File old = clip("old.mp4", 6 * day, 1);
        File[] fresh = new File[4];
        for (int i = 0; i < 4; i++) {
            // 4 x 7 MB is over the 25 MB limit
            fresh[i] = clip("fresh" + i + ".mp4", (4 - i) * day, 7 * mb);
        }

        AlarmManager alarms = (AlarmManager) PriroLorApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The check is found through the alarm the application scheduled, and its repeat interval
        // must be CacheChecker's constant.
        ShadowAlarmManager.ScheduledAlarm check = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(CacheChecker.CACHE_INTEGRITY_CHECK_INTERVAL, check.getIntervalMs());
        shadowOf(alarms).fireAlarm(check);
        // Work the alarm posts to the main looper runs only when the looper idles.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(old.exists());
        // half of the 4 files left after the age pass, the oldest first, go for the size
        assertFalse(fresh[0].exists());
        assertFalse(fresh[1].exists());
        assertTrue(fresh[2].exists());
        assertTrue(fresh[3].exists());
    }
}
