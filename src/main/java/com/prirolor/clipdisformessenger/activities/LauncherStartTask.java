/*
 * Runnable that opens the landing screen from the launcher and then finishes the launcher, so
 * pressing back from landing does not return to it.
 */
package com.prirolor.clipdisformessenger.activities;

import android.content.Intent;

class LauncherStartTask implements Runnable
{
    final Launcher launcher;

    LauncherStartTask(Launcher launcherActivity)
    {
        launcher = launcherActivity;
    }
    @Override
    public void run() {
        Intent startIntent = new Intent(launcher.asActivity(), LandingActivity.class);
        launcher.asActivity().startActivity(startIntent);
        launcher.asActivity().finish();
    }
}
