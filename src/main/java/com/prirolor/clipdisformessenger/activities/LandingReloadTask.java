/*
 * Runnable that calls the landing screen's loadContent again, passed to the gallery loader as its
 * completion task.
 */
package com.prirolor.clipdisformessenger.activities;

/**
 * Task for reloading landing content.
 */
class LandingReloadTask implements Runnable
{

    final LandingActivity activity;

    LandingReloadTask(LandingActivity landingActivity) {
        activity = landingActivity;
    }
    @Override
    public void run() {
        activity.loadContent();
    }
}
