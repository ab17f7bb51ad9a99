package com.prirolor.clipdisformessenger.activities;

/**
 * This class listens to progress signals from clip completion fraction.
 *
 * It starts ProgressAnimationTask
 */
    class ProgressUpdateSubscriber implements org.jdeferred.ProgressCallback<Integer>
    {
        final EditActivity activity;
        final int stepCount;

        /**
         * stepCount is the divisor for each progress step and must be at least 1.
         */
        ProgressUpdateSubscriber(EditActivity editActivity, int stepCount)
        {
            this.activity = editActivity;
            this.stepCount = stepCount;
        }


        @Override
        public void onProgress(Integer index) {

            // The view update is posted to the UI thread because updates may arrive from another
            // thread.
            activity.runOnUiThread(new ProgressAnimationTask(this, index));
        }
    }
