package com.prirolor.clipdisformessenger.activities;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener
{
    final InputActivity activity;

    EnterKeyListener(InputActivity act)
    {
        this.activity = act;
    }
    public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
    {
        boolean consumed = false;

        // Acts only on the key-down of keycode 66, so one press submits once and not again on
        // key-up.
        if ((paramKeyEvent.getAction() == 0) && (paramInt == 66)) {
            activity.submitText();
            consumed = true;
        }

        return consumed;
    }
}
