/*
 * Keeps the tab strip in step with a ViewPager. Scroll progress moves the indicator and scrolls
 * the tab row, and a selection made while idle jumps straight to its tab. Each callback is then
 * passed on to the layout's pageChangeListener when one is set.
 */
package com.prirolor.clipdisformessenger.views;

import android.support.v4.view.ViewPager;
import android.view.View;

class TabPageChangeListener implements ViewPager.OnPageChangeListener
  {
    private int scrollState;
    final SlidingTabLayout tabLayout;

    TabPageChangeListener(SlidingTabLayout tabLayout)
      {
        this.tabLayout=tabLayout;
      }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
        int tabStripChildCount = tabLayout.tabStrip.getChildCount();
        // Ignores updates when there are no tabs or the position is outside the strip, so onDraw
        // never receives an index it cannot look up.
        if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount))
          {
            return;
          }

        tabLayout.tabStrip.setScrollPosition(position, positionOffset);

        View selectedTitle = tabLayout.tabStrip.getChildAt(position);
        // Example: a tab 200 pixels wide at offset 0.4 adds 80 pixels to the scroll.
        int extraOffset = (selectedTitle != null)
                        ? (int) (positionOffset * selectedTitle.getWidth())
                        : 0;
        tabLayout.scrollToTab(position, extraOffset);

        if (tabLayout.pageChangeListener != null)
          {
            tabLayout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
          }
      }

    @Override
    public void onPageScrollStateChanged(int state)
      {
        // Kept for onPageSelected, which moves the strip directly only while the pager is idle.
        scrollState = state;

        if (tabLayout.pageChangeListener != null)
          {
            tabLayout.pageChangeListener.onPageScrollStateChanged(state);
          }
      }

    @Override
    public void onPageSelected(int position)
      {
         // only jump directly to the tab when the pager is idle
         if (scrollState == ViewPager.SCROLL_STATE_IDLE)
          {
            // While the pager is dragging or settling, onPageScrolled already moves the strip, so
            // only a selection made while idle jumps here.
            tabLayout.tabStrip.setScrollPosition(position, 0f);
            tabLayout.scrollToTab(position, 0);
          }

        // Update the 'selected state' view as we scroll
        for (int i = 0, count = tabLayout.tabStrip.getChildCount(); i < count; i++)
          {
            // When position is in range exactly one tab ends up selected; a position out of range
            // leaves every tab deselected.
            tabLayout.tabStrip.getChildAt(i).setSelected(position == i);
          }

        if (tabLayout.pageChangeListener != null)
          {
            tabLayout.pageChangeListener.onPageSelected(position);
          }
      }
  }
