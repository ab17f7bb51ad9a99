/*
 * Finds the tapped tab's index by scanning the strip's children for that exact view and switches
 * the pager to that page; a view that is not found does nothing.
 */
package com.prirolor.clipdisformessenger.views;

import android.view.View;

class TabClickListener implements View.OnClickListener
  {
    final SlidingTabLayout tabLayout;

    TabClickListener(SlidingTabLayout tabLayout)
      {
        this.tabLayout=tabLayout;
      }

    @Override
    public void onClick(View v)
      {
        for (int i = 0; i < tabLayout.tabStrip.getChildCount(); i++)
          {
            if (v == tabLayout.tabStrip.getChildAt(i))
              {
                tabLayout.viewPager.setCurrentItem(i);
                return;
              }
          }
      }
  }
