package com.prirolor.clipdisformessenger.activities;

import android.animation.ObjectAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * runnable which is being executed in gui thread and performs animated progress bar update
 */
class ProgressAnimationTask implements Runnable
{
    final Integer value;
    final ProgressUpdateSubscriber subscriber;

    ProgressAnimationTask(ProgressUpdateSubscriber progressSubscriber, Integer value)
    {
        subscriber = progressSubscriber;
        this.value = value;
    }

    @Override
    public void run()
    {
        // Integer division: 4 steps give 25 per step, 3 give 33. A stepCount of 0 throws
        // ArithmeticException.
        int split = 100 / subscriber.stepCount;
        int spacingTimesCount = split * value;

        // value is the running count of finished videos, so the target is 100 minus split times
        // value; for example, 100 - 25 * 2 = 50, animated over 300 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(subscriber.activity.progressBar, "progress", 100 - spacingTimesCount);
        objectAnimator.setDuration(300L);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();
    }
}
