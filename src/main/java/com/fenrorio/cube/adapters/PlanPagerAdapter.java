/*
 * Pages through a caller-supplied list of PlanFragment objects and uses the matching entry of a
 * parallel title list as each page's title.
 */
package com.fenrorio.cube.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenrorio.cube.fragments.PlanFragment;

import java.util.ArrayList;

public class PlanPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<PlanFragment> fragments;
    private ArrayList<String> titles;

    public PlanPagerAdapter(FragmentManager fm, ArrayList<PlanFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Indexed by the same position as the fragments, so titles needs at least as many entries
        // as fragments.
        return titles.get(i);
    }
}
