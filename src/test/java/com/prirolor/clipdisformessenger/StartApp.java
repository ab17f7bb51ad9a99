/*
 * Runs the app's start-up path as one JUnit test so that Robolectric can supply the Android
 * runtime. main hands the nested Host class to JUnitCore. Host points the app at a freshly started
 * local API server, follows the intent Launcher starts into LandingActivity, and prints each
 * gallery tab once the pager has an adapter.
 */
package com.prirolor.clipdisformessenger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.prirolor.clipdisformessenger.activities.LandingActivity;
import com.prirolor.clipdisformessenger.activities.Launcher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalApiServer;

/**
 * Starts the app under Robolectric, its host here, from Launcher, against the local API server,
 * and prints the screens it reaches. Run as the README says.
 */
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore runs Host under its RobolectricTestRunner, and that runner is what gives the
        // activities below their simulated Android environment.
        JUnitCore.main(Host.class.getName());
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            LocalApiServer server = LocalApiServer.start(0);
            // The property has to be set before any activity is built, so that the app's requests
            // go to this server's address.
            System.setProperty("prirolor.server", server.baseUrl());
            Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
            // Launcher's hand-off may be posted to the main looper, so the looper is drained
            // before asking which activity it started.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            System.out.println("Launcher -> " + next.getComponent().getShortClassName());
            LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
            ViewPager pager = landing.findViewById(R.id.gallery_main_pager);
            // The pager gets its adapter only after loading finishes. This loop drains the main
            // looper and sleeps 20 ms of real time, so background work can progress, until an
            // adapter appears or 20 s have passed.
            for (long end = System.currentTimeMillis() + 20000; pager.getAdapter() == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                System.out.println("LandingActivity tab: " + pager.getAdapter().getPageTitle(i));
            }
            server.stop();
        }
    }
}
