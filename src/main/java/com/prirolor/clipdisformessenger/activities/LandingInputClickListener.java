/*
 * Click listener for the landing screen's input field that opens the text input screen through
 * openInput, starting a new activity on each tap.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.View;

/**
 * Landing activity input field click listener.
 */
class LandingInputClickListener implements View.OnClickListener
{
    final LandingActivity activity;

    LandingInputClickListener(LandingActivity landingActivity)
    {
        this.activity = landingActivity;
    }
    public void onClick(View view) {
        activity.openInput();
    }
}
