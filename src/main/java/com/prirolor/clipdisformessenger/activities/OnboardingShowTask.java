/*
 * UI-thread task that decides whether to show onboarding: it requires an attached view, shows it
 * only while the never-shown flag holds and at most three showings are recorded, and otherwise
 * sets the view to GONE.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.View;

class OnboardingShowTask implements Runnable
{
    final OnboardingHelper helper;

    OnboardingShowTask(OnboardingHelper onboardingHelper)
    {
        this.helper = onboardingHelper;
    }

    @Override
    public void run() {
        // show onboarding
        if (helper.targetView==null) {
            throw new RuntimeException("No view set for onboarding!");
        }

        if (helper.neverShown && helper.shownCount <= 3) {
            helper.show();
        }
        else {
            helper.targetView.setVisibility(View.GONE);
        }
    }
}
