/*
 * Countdown that writes the remaining whole seconds into the activity's countdown text on each
 * tick. It runs the given action at the one-second tick rather than in onFinish, which is empty.
 */
package com.prirolor.clipdisformessenger.activities;

import android.os.CountDownTimer;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class RecordCountdownTimer extends CountDownTimer {
    final EditActivity activity;
    final Runnable onFinishAction;

    RecordCountdownTimer(EditActivity editActivity, long millisInFuture, long countDownInterval, Runnable onFinish) {
        super(millisInFuture, countDownInterval);
        activity = editActivity;
        onFinishAction = onFinish;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 2999 ms left shows 2, and 1999 ms left gives 1, the tick
        // that runs the action.
        final int seconds = (int) (millisUntilFinished / 1000);
        if (seconds == 1) {
            onFinishAction.run();
            activity.countdownTextView.setText(seconds + "");

            // The final digit fades from opaque to clear over 500 ms.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            activity.countdownTextView.startAnimation(animation);

            return;
        }
        activity.countdownTextView.setText(seconds + "");
    }

    @Override
    public void onFinish() {

    }
}
