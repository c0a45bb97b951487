/*
 * Hands a fixed list of fragments to a view pager by position, and titles each page "page" plus
 * its index, e.g. "page 2".
 */
package com.fenrorio.cube.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments;
    private int count = 0;


    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // The size is read once here, so fragments added to or removed from the list later do not
        // change getCount.
        this.count = fragments.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ("page " + position);
    }

}
