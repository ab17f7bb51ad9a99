/*
 * Shows a single onboarding view on the edit screen with fade animations and counts the showings
 * in private shared preferences. attachTo must come before scheduleShow, which posts
 * OnboardingShowTask on the UI thread. show fades the view in and posts an auto-hide 5 seconds
 * later, and a tap on the view hides it sooner. Once the hint has been shown at least twice, hide
 * switches off the never-shown flag in preferences.
 */
package com.prirolor.clipdisformessenger.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Handles on-boarding for main screen.
 */
class OnboardingHelper implements View.OnClickListener{

    public OnboardingHelper(EditActivity editActivity, Activity hostActivity) {
        owner = editActivity;
        hideTask = new OnboardingAutoHideTask(this);
        activity = hostActivity;
        prefs = activity.getSharedPreferences("ob_pref_v2", Activity.MODE_PRIVATE);
        // Defaults make a first run read as never shown with zero showings.
        neverShown = prefs.getBoolean("ob_pref_v2_key", true);
        shownCount = prefs.getInt("ob_pref_v2_showed_key",0);
        dismissed = false;
    }
    @Override
    public void onClick(View view) {


        // if the onboarding view itself was clicked.
        if (view == targetView) {
            // Marks the hint as dismissed, so the pending auto-hide task skips its own hide.
            dismissed = true;
            hide();
        }
    }
    Activity activity;
    final EditActivity owner;
    View targetView;
    private final Runnable hideTask;
    boolean dismissed;
    SharedPreferences prefs;
    boolean neverShown;
    int shownCount;

    /**
     *
     * @param view - View to show onboarding in.
     */
    public void attachTo(View view) {
        targetView = view;
        targetView.setOnClickListener(this);
    }


    public void scheduleShow() {
        activity.runOnUiThread(new OnboardingShowTask(this));
    }

    final void show() {
        // The count is saved with commit, which writes synchronously, before the view appears, so
        // a showing counts even if the screen closes mid-animation.
        shownCount++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ob_pref_v2_showed_key", shownCount);
        editor.commit();
        targetView.setAlpha(0);
        targetView.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300L);
        animation.setAnimationListener(new OnboardingFadeInListener(this));
        targetView.startAnimation(animation);
        // Posts the shared hideTask to run 5000 ms later; it hides only if no tap has dismissed
        // the hint first.
        targetView.postDelayed(hideTask, 5000);
    }

     final void hide() {
         // Example: after the second showing shownCount is 2, so false is stored and
         // OnboardingShowTask then keeps the view gone.
         if (shownCount >= 2) {
             neverShown = false;
             prefs.edit().putBoolean("ob_pref_v2_key", neverShown).commit();
         }
         // Fades out only a visible view; for a view already gone, only the preference step above
         // can run.
         if (targetView.getVisibility() == View.VISIBLE) {
             Animation animation = new AlphaAnimation(1, 0);
             animation.setDuration(300L);
             animation.setAnimationListener(new OnboardingFadeOutListener(this));
             targetView.startAnimation(animation);
         }
    }

}
