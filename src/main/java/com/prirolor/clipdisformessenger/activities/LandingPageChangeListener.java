package com.prirolor.clipdisformessenger.activities;

import android.support.v4.view.dk;

class LandingPageChangeListener implements dk
{
    final LandingActivity activity;

    LandingPageChangeListener(LandingActivity act)
    {
        this.activity = act;
    }

    @Override
    public void a(int paramInt1, float paramFloat, int paramInt2) {

    }

    @Override
    public void a_(int paramInt) {
        // Selects the tab with the given index. tabLayout is null after LandingActivity.onDestroy.
        activity.tabLayout.setSelectedTab(paramInt);
    }

    @Override
    public void d(int paramInt) {
    }
}
