package com.prirolor.clipdisformessenger.activities;

import android.support.v4.view.ViewPager;

class LandingPageChangeListener implements ViewPager.OnPageChangeListener
{
    final LandingActivity activity;

    LandingPageChangeListener(LandingActivity act)
    {
        this.activity = act;
    }

    @Override
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {

    }

    @Override
    public void onPageSelected(int paramInt) {
        // Selects the tab with the given index. tabLayout is null after LandingActivity.onDestroy.
        activity.tabLayout.setSelectedTab(paramInt);
    }

    @Override
    public void onPageScrollStateChanged(int paramInt) {
    }
}
