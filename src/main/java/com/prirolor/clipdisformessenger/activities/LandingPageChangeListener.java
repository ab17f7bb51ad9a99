/*
 * Keeps the landing tab strip's selected tab in step with the pager: each page selection marks the
 * tab at the same position, and scroll events are ignored.
 */
package com.prirolor.clipdisformessenger.activities;

import android.support.v4.view.ViewPager;

class LandingPageChangeListener implements ViewPager.OnPageChangeListener
{
    final LandingActivity activity;

    LandingPageChangeListener(LandingActivity landingActivity)
    {
        this.activity = landingActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.tabLayout.setSelectedTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
