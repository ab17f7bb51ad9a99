/*
 * Supplies a ViewPager with one GalleryFragment per clip category, followed by a last history page
 * holding a UserGalleryFragment. All fragments are created up front in the constructor and
 * returned by position. Any position outside the category range maps to the history fragment and
 * the "HISTORY" title. As a page-change listener, it updates the tab layout while scrolling and
 * leaves history selection mode. After release, groups is null and getCount returns 0.
 */
package com.prirolor.clipdisformessenger.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.prirolor.clipdisformessenger.fragments.GalleryFragment;
import com.prirolor.clipdisformessenger.fragments.UserGalleryFragment;
import com.prirolor.clipdisformessenger.listeners.PhraseRejectListener;
import com.prirolor.clipdisformessenger.views.SlidingTabLayout;
import com.prirolor.core.entities.ClipCategory;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Created in the constructor and given the reject listener; it is public so callers can reach
     * it directly.
     */
    public UserGalleryFragment historyFragment;
    public ArrayList<ClipCategory> groups;
    /**
     * Kept in step with groups: fragments.get(i) shows groups.get(i).
     */
    private List<GalleryFragment> fragments = new ArrayList<>();
    private SlidingTabLayout tabLayout;


    public TabPagerAdapter(FragmentManager fm, ArrayList<ClipCategory> groups, PhraseRejectListener playerActivity) {
        super(fm);
        this.groups = groups;
        historyFragment = new UserGalleryFragment();
        historyFragment.rejectListener = playerActivity;
        for (int i = 0, length = this.groups.size(); i < length; i++) {
            GalleryFragment fragment = GalleryFragment.newInstance(this.groups.get(i), null);
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // With three categories, positions 0 to 2 return category fragments and position 3 returns
        // the history fragment.
        if (position < groups.size() && position >= 0) {
            return fragments.get(position);
        }
        return historyFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position < groups.size() && position >= 0) {
            return groups.get(position).label.toUpperCase();
        }
        return "HISTORY";
    }

    @Override
    public int getCount() {
        // The count is one more than the number of categories, leaving room for the history tab.
        return null == groups ? 0 : groups.size() + 1;
    }


    /**
     * The tab layout is optional; without it, onPageScrolled skips the tab update.
     */
    public void setTabLayout(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (tabLayout != null) {
            tabLayout.setVerticalScrollbarPosition(position);
        }
        // Any scroll clears the history page's selection, so a selection is not carried over while
        // moving between tabs.
        if (historyFragment.selectionMode) {
            historyFragment.clearSelection();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A garbage collection is requested each time a page is selected.
        System.gc();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Drops every reference. getItem(int) and getPageTitle(int) read groups, so the adapter must not be used
     * afterwards.
     */
    public void release() {
        fragments.clear();
        fragments = null;
        historyFragment = null;
        groups = null;
        tabLayout = null;
    }
}
