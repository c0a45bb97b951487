/*
 * Feeds three history pages to a view pager. Each page is a HistoryPageFragment built from one of
 * three lists copied at construction, and the titles come from a string array resource. The page
 * count follows the title array's length. As the pager attaches and destroys pages,
 * instantiateItem and destroyItem keep a cache keyed by position, so other code can reach a live
 * page through getCachedFragment.
 */
package com.fenrorio.cube.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenrorio.cube.R;
import com.fenrorio.cube.fragments.HistoryPageFragment;
import com.fenrorio.cube.model.HistoryModel;

import java.util.ArrayList;

public class HistoryPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private ArrayList<HistoryModel> firstPageItems = new ArrayList<>();
    private ArrayList<HistoryModel> secondPageItems = new ArrayList<>();
    private ArrayList<HistoryModel> thirdPageItems = new ArrayList<>();
    /**
     * Static, so every instance shares one array, and each constructor call replaces it for all of
     * them.
     */
    private static String[] titles;
    /**
     * Holds only pages the pager has instantiated and not yet destroyed, keyed by position.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

    public HistoryPagerAdapter(FragmentManager fm, Context context, ArrayList<HistoryModel> historyModels,
            ArrayList<HistoryModel> missedPayments, ArrayList<HistoryModel> copaidBills) {
        super(fm);
        this.context = context;
        titles = this.context.getResources().getStringArray(R.array.string_array_history_pages);
        firstPageItems.addAll(historyModels);
        secondPageItems.addAll(missedPayments);
        thirdPageItems.addAll(copaidBills);
    }

    /**
     * Clears and refills the existing list instead of keeping the caller's list, so later changes
     * to the argument don't reach this adapter.
     */
    public void setFirstPageItems(ArrayList<HistoryModel> firstPageItems) {
        if (this.firstPageItems != null) {
            this.firstPageItems.clear();
        } else {
            this.firstPageItems = new ArrayList<>();
        }
        this.firstPageItems.addAll(firstPageItems);
    }

    public void setSecondPageItems(ArrayList<HistoryModel> secondPageItems) {
        if (this.secondPageItems != null) {
            this.secondPageItems.clear();
        } else {
            this.secondPageItems = new ArrayList<>();
        }
        this.secondPageItems.addAll(secondPageItems);
    }

    public void setThirdPageItems(ArrayList<HistoryModel> thirdPageItems) {
        if (this.thirdPageItems != null) {
            this.thirdPageItems.clear();
        } else {
            this.thirdPageItems = new ArrayList<>();
        }
        this.thirdPageItems.addAll(thirdPageItems);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions 0, 1 and 2 map to the first, second and third lists; any other position
        // returns null.
        switch (position) {
            case 0:
                fragment = HistoryPageFragment.newInstance(position, titles[position], firstPageItems);
                break;
            case 1:
                fragment = HistoryPageFragment.newInstance(position, titles[position], secondPageItems);
                break;
            case 2:
                fragment = HistoryPageFragment.newInstance(position, titles[position], thirdPageItems);
                break;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Records the fragment, whether newly created or restored by the superclass, so
        // getCachedFragment can return it.
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed from the cache before the superclass destroys it, so getCachedFragment returns
        // null for that position afterwards.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getCachedFragment(int position) {
        return fragmentCache.get(position);
    }

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
