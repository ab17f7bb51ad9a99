package com.prirolor.clipdisformessenger.activities;

import android.view.View;

class InputSubmitClickListener implements View.OnClickListener
{
    final InputActivity activity;

    InputSubmitClickListener(InputActivity inpAct)
    {
        this.activity = inpAct;
    }
    public void onClick(View view) {
        // Same submit path as pressing Enter in EnterKeyListener.
        activity.submitText();
    }
}
