/*
 * Pages through a caller-supplied fragment list and takes the page count from the title array's
 * length, not from the fragment list's size.
 */
package com.fenrorio.cube.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Held per instance, so each adapter keeps its own titles.
     */
    private String[] titles;
    private ArrayList<Fragment> fragments;

    public TitledFragmentPagerAdapter(FragmentManager fm, Context context, String[] titles,
            ArrayList<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null title array gives no pages. Otherwise fragments needs at least titles.length
        // entries, since getItem indexes it by the same position.
        return titles != null ? titles.length : 0;
    }

}
