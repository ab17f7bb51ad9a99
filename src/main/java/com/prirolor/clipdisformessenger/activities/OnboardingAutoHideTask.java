/*
 * Delayed task posted by show that hides the onboarding view after its timeout, unless a tap has
 * already dismissed it.
 */
package com.prirolor.clipdisformessenger.activities;

class OnboardingAutoHideTask  implements Runnable
{
    final OnboardingHelper helper;
    OnboardingAutoHideTask(OnboardingHelper onboardingHelper)
    {
        this.helper = onboardingHelper;
    }
    @Override
    public void run() {
        if (!helper.dismissed) {
            helper.hide();
        }

    }
}
