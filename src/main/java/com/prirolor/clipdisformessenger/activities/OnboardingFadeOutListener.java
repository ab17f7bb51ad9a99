/*
 * Listener for the onboarding fade-out that, once the animation ends, removes the view from
 * layout, resets its alpha to 0 and clears the helper's dismissed flag.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.View;
import android.view.animation.Animation;

class OnboardingFadeOutListener implements Animation.AnimationListener
{
    final OnboardingHelper helper;

    OnboardingFadeOutListener(OnboardingHelper onboardingHelper)
    {
        this.helper = onboardingHelper;
    }

    public void onAnimationEnd(Animation animation)
    {
        helper.targetView.setVisibility(View.GONE);
        helper.targetView.setAlpha(0);
        // With the flag cleared, a pending auto-hide task calls hide again instead of skipping it.
        helper.dismissed = false;
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
