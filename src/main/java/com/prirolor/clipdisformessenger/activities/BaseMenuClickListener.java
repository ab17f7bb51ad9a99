/*
 * Click listener that toggles the owning screen's side menu through the controller created in
 * setContentView.
 */
package com.prirolor.clipdisformessenger.activities;

import android.view.View;

class BaseMenuClickListener implements View.OnClickListener
{
    final BaseActivity activity;

    BaseMenuClickListener(BaseActivity baseActivity)
    {
        this.activity = baseActivity;
    }
    public void onClick(View view) {
        activity.menuHelper.toggleMenu();
    }
}
