/*
 * Keeps two parallel lists, pages and tab titles. They stay the same length because both are
 * always changed together, and each change calls notifyDataSetChanged.
 */
package com.garmeria.map.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages (with their tab titles) of a map dialog; pages may be added after the dialog is shown.
 */
public class MapDialogAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public MapDialogAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    public void clearFragments() {
        fragments.clear();
        titles.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter names its cached fragments by item id. An identity-based id keeps a
        // fragment added after clearFragments from being mixed up with the one that held its
        // position before.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // A page no longer in the list yields POSITION_NONE, so the pager removes it after a
        // notify.
        return fragments.contains(object) ? fragments.indexOf(object) : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
