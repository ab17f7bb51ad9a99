/*
 * Sends each analytics event to three backends, Google Analytics, Flurry and the Facebook
 * app-events logger, with the same category, action and label. The public log methods differ only
 * in category: logEvent takes it from the caller, while the others fix it as Create, Gallery, Menu
 * or Open from. A shared instance is created lazily from the application, and every constructor
 * call replaces it.
 */
package com.prirolor.clipdisformessenger.helpers;

import android.os.Bundle;

import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {

    Tracker tracker;
    AppEventsLogger facebookLogger;
    private static AnalyticsTracker instance;

    /**
     * Builds the instance from the application singleton on first use. Later calls return the same
     * object until a constructor call replaces it.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker(PriroLorApplication.getInstance());
        }
        return instance;
    }

    /**
     * Takes the Google tracker from the application, creates a Facebook logger for the
     * application, and registers itself as the shared instance.
     */
    public AnalyticsTracker(PriroLorApplication application) {
        tracker = application.getTracker();
        facebookLogger = AppEventsLogger.newLogger(application);
        instance = this;
    }

    public void logEvent(String category, String action, String label) {
        logTracker(category, action, label);
        logFlurry(category, action, label);
        logFacebook(category, action, label);
    }

    public void logCreate(String action, String label) {
        logTracker("Create", action, label);
        logFlurry("Create", action, label);
        logFacebook("Create", action, label);
    }

    public void logGallery(String action, String label) {
        logTracker("Gallery", action, label);
        logFlurry("Gallery", action, label);
        logFacebook("Gallery", action, label);
    }

    public void logMenu(String action, String label) {
        logTracker("Menu", action, label);
        logFlurry("Menu", action, label);
        logFacebook("Menu", action, label);
    }

    public void logOpenFrom(String action, String label) {
        logTracker("Open from", action, label);
        logFlurry("Open from", action, label);
        logFacebook("Open from", action, label);
    }


    /*****************************************************************
     * FLURRY INTERFACES
     *******************************************************************/
    private void logFlurry(String category, String action, String label) {
        Map<String, String> params = new HashMap<>();
        // A null action or label is left out of the map rather than stored, so Flurry receives
        // only the fields that are present.
        if (action != null) {
            params.put("Action", action);
        }
        if (label != null) {
            params.put("Label", label);
        }
        FlurryAgent.logEvent(category, params);
    }

    /*****************************************************************
     * GOOGLE INTERFACES
     *******************************************************************/

    private void logTracker(String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category);
        // For Google only the label is optional; the action is set even when it is null.
        if (label != null) {
            builder.setLabel(label);
        }
        builder.setAction(action);
        tracker.send(builder.build());
    }

    /*****************************************************************
     * FACEBOOK INTERFACES
     *******************************************************************/
    private void logFacebook(String category, String action, String label) {
        // Follows the same null rule as Flurry, with the fields carried in a Bundle.
        Bundle params = new Bundle();
        if (action != null) {
            params.putString("Action", action);
        }
        if (label != null) {
            params.putString("Label", label);
        }
        facebookLogger.logEvent(category, params);
    }
}
