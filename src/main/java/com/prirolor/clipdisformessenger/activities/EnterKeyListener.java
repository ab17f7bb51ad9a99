package com.prirolor.clipdisformessenger.activities;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener
{
    final InputActivity activity;

    EnterKeyListener(InputActivity inputActivity)
    {
        this.activity = inputActivity;
    }
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        boolean consumed = false;

        // Acts only on the key-down of the Enter key, so one press submits once and not again on
        // key-up.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            activity.submitText();
            consumed = true;
        }

        return consumed;
    }
}
