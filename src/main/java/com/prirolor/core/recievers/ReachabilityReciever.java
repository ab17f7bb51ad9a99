/*
 * On each broadcast, checks the API server through ReachabilityHelper and updates shared app UI
 * state from the outcome. On success it dismisses any stored popup and marks the internet as
 * available in the current activity's ErrorHandler. On failure it shows one toast, but only when
 * the current activity is a Creator. Both branches act only while a current activity exists and
 * reports itself active.
 */
package com.prirolor.core.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirolor.clipdisformessenger.PriroLorApplication;
import com.prirolor.clipdisformessenger.activities.Creator;
import com.prirolor.clipdisformessenger.handlers.ErrorHandler;
import com.prirolor.clipdisformessenger.views.ClipToast;
import com.prirolor.core.networking.ReachabilityHelper;
import com.prirolor.core.tasks.ReachabilityTest;

public class ReachabilityReciever extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final PriroLorApplication app = PriroLorApplication.getApplication();
        ReachabilityTest.Callback callback = new ReachabilityTest.Callback() {
            @Override
            public void onReachabilityTestPassed() {
                if (app.currentActivity != null && app.currentActivity.isActive()) {
                    // Clearing the reference after dismissing lets a later failure show a fresh
                    // toast.
                    if (app.popup != null) {
                        app.popup.dismiss();
                        app.popup = null;
                    }
                    ErrorHandler.getInstance(app.currentActivity).internetAvailable = true;
                }
            }

            @Override
            public void onReachabilityTestFailed() {
                if (app.currentActivity != null && app.currentActivity.isActive()) {
                    if (app.currentActivity instanceof Creator) {
                        // The null check keeps repeated failures from stacking toasts; one stays
                        // stored until a passed test clears it.
                        if (app.popup == null) {
                            app.popup = ClipToast.makeToast(((Creator) app.currentActivity), "You are not connected to the internet!");
                        }
                    }
                }
            }
        };
        ReachabilityHelper.checkAPIServer(context, callback);
    }
}
