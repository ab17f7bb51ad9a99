/*
 * Reacts to the edit screen's share panel: movement and expansion log open events, and collapse
 * logs close events and switches the analytics screen name back. Every branch picks create or
 * gallery logging from the screen's mode and, for gallery clips, from the clip's upper prefix, so
 * both mode and clip must be set before the panel is used.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.View;

import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Logs share panel opens and closes, and sets the activity's share panel flag: true when expanded,
 * false when collapsed.
 */
class EditPanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener
{
    final EditActivity activity;

    EditPanelSlideListener(EditActivity editActivity)
    {
        this.activity = editActivity;
    }
    /**
     * Runs for every change of the slide offset, so the open event here is logged once per step of
     * a drag, not once per gesture.
     */
    public void onPanelSlide(View panel, float slideOffset)
    {
        // mode must be set before the panel moves. Created clips are checked first, and
        // gallery clips with an empty upper prefix log nothing.
        if (this.activity.mode.equals("CRT")) {
            activity.analyticsTracker.logCreate("Open Share", null);
        }
        else
        if (!activity.clip.getUpperPrefix().equalsIgnoreCase("")) {
            // Gallery opens here go through logGallery, while the expanded and collapsed callbacks
            // log with the prefix as the category.
            activity.analyticsTracker.logGallery("Open Share", null);
        }
    }

    public void onPanelCollapsed(View panel)
    {
        activity.sharePanelExpanded = false;
        // Points the tracker back at the edit screen name and sends a screen view, mirroring the
        // share screen view sent on expansion.
        Tracker tracker = PriroLorApplication.getInstance().getTracker();
        tracker.setScreenName("Edit Screen");
        tracker.send(new HitBuilders.AppViewBuilder().build());


        if (activity.mode.equals("CRT")) {
            activity.analyticsTracker.logCreate("Close Share", null);
        }
        else   if (!activity.clip.getUpperPrefix().equalsIgnoreCase("")) {

            // The clip's upper prefix becomes the event category, so each gallery category gets
            // its own close events.
            activity.analyticsTracker.logEvent(activity.clip.getUpperPrefix(), "Close Share", null);
        }



        // The generic share close event is logged whatever the mode or prefix.
        activity.analyticsTracker.logEvent("Share", "Close", null);
    }

    public void onPanelExpanded(View panel)
    {
        if (activity.mode.equals("CRT")) {
            activity.analyticsTracker.logCreate("Open Share", null);
        }
        else  if (!activity.clip.getUpperPrefix().equalsIgnoreCase("")) {
            activity.analyticsTracker.logEvent(activity.clip.getUpperPrefix(), "Open Share", null);
        }

        Tracker tracker = PriroLorApplication.getInstance().getTracker();
        tracker.setScreenName("Share Screen");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        // Stays true until onPanelCollapsed sets it back to false.
        activity.sharePanelExpanded = true;

        activity.analyticsTracker.logEvent("Share", "Open", null);
    }

    /**
     * Anchoring and hiding change neither the flag nor analytics.
     */
    @Override
    public void onPanelAnchored(View view) {

    }

    @Override
    public void onPanelHidden(View view) {

    }
}
