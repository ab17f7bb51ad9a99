/*
 * Listener for the onboarding fade-in that sets the view's alpha to 1 when the animation ends, so
 * the view stays fully opaque after show started it at 0.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.animation.Animation;

class OnboardingFadeInListener implements Animation.AnimationListener
{
    final OnboardingHelper helper;

    OnboardingFadeInListener(OnboardingHelper onboardingHelper)
    {
        this.helper = onboardingHelper;
    }
    public void onAnimationEnd(Animation animation)
    {
        helper.targetView.setAlpha(1);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
