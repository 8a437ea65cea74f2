/*
 * Supplies the tabbed home's ViewPager with fragments from an in-memory list, and a page's
 * position is its index in that list.
 */
package com.directions.mapsdrivingdirections.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The tabbed home's pages, one fragment each, in the order they are added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        // With this behaviour only the visible page is moved to RESUMED; the other pages stay
        // STARTED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * getCount reads the list size directly, so a page added after the pager is attached needs
     * notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
