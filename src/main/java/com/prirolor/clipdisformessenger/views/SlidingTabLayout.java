package com.prirolor.clipdisformessenger.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * Scrollable row of tabs, one per page of a ViewPager, over a SlidingTabStrip that draws the
 * indicator. Each tab is inflated from the custom tab layout and titled with the page title.
 */
public class SlidingTabLayout extends HorizontalScrollView
  {
    private static final int TITLE_OFFSET_DIPS = 24;

    private final int titleOffset;
    private int tabViewLayoutId;
    private int tabViewTextViewId;

    ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener;
    final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context)
      {
        this(context, null);
      }

    public SlidingTabLayout(Context context, AttributeSet attrs)
      {
        this(context, attrs, 0);
      }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle)
      {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when the tabs are narrower than the layout.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }

    /**
     * Set before setViewPager: layoutResId is inflated for each tab and its textViewId view gets
     * the page title.
     */
    public void setCustomTabView(int layoutResId, int textViewId)
      {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
      }

    /**
     * Receives the pager's callbacks after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
      {
        pageChangeListener = listener;
      }

    /**
     * Builds one tab per page. The strip's listener is added to the pager's listeners, so those
     * already there keep theirs.
     */
    public void setViewPager(ViewPager pager)
      {
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager != null)
          {
            pager.addOnPageChangeListener(new TabPageChangeListener(this));
            populateTabStrip();
          }
      }

    /**
     * Marks the tab at index as selected, which its title colour shows, and the others as not.
     */
    public void setSelectedTab(int index)
      {
        for (int i = 0; i < tabStrip.getChildCount(); i++)
          {
            tabStrip.getChildAt(i).setSelected(i == index);
          }
      }

    private void populateTabStrip()
      {
        final PagerAdapter adapter = viewPager.getAdapter();
        final View.OnClickListener tabClickListener = new TabClickListener(this);

        for (int i = 0; i < adapter.getCount(); i++)
          {
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            TextView tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
          }
      }

    @Override
    protected void onAttachedToWindow()
      {
        super.onAttachedToWindow();

        if (viewPager != null)
          {
            scrollToTab(viewPager.getCurrentItem(), 0);
          }
      }

    /**
     * Scrolls so that the tab, moved on by positionOffset pixels, starts titleOffset from the left
     * edge; the first tab at rest stays flush left.
     */
    void scrollToTab(int tabIndex, int positionOffset)
      {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount)
          {
            return;
          }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        int targetScrollX = selectedChild.getLeft() + positionOffset;

        if (tabIndex > 0 || positionOffset > 0)
          {
            targetScrollX -= titleOffset;
          }

        scrollTo(targetScrollX, 0);
      }
  }
