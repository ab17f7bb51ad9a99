/*
 * Click listener that submits the input screen's text, the same action the Enter key listener
 * triggers.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.View;

class InputSubmitClickListener implements View.OnClickListener
{
    final InputActivity activity;

    InputSubmitClickListener(InputActivity inputActivity)
    {
        this.activity = inputActivity;
    }
    public void onClick(View view) {
        activity.submitText();
    }
}
