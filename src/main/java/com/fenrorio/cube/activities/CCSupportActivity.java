/*
 * Shows a help screen with two tabs, Support and FAQs, above a ViewPager that holds one fragment
 * for each. Tab taps and page swipes keep each other in step: a tap selects its tab and moves the
 * pager, and the page-change listener reselects the tab that matches the shown page. Only taps
 * queue analytics click events, while the screen view is tracked on every resume.
 */
package com.fenrorio.cube.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.R;
import com.fenrorio.cube.adapters.FragmentListPagerAdapter;
import com.fenrorio.cube.fragments.SupportFaqFragment;
import com.fenrorio.cube.fragments.SupportFragment;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import java.util.ArrayList;
import java.util.Arrays;

public class CCSupportActivity extends BaseActivity {

    /**
     * Stays at -1 until setupToolbar sets page 0; after that it follows the page reported by the
     * pager listener.
     */
    private int currentPage = -1;

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.linearLayoutSupport)
    protected LinearLayout linearLayoutSupport;
    @Bind(R.id.linearLayoutFaqs)
    protected LinearLayout linearLayoutFaqs;
    @Bind(R.id.viewPagerSupport)
    protected ViewPager viewPagerSupport;
    @Bind(R.id.progressBar)
    protected GoogleProgressBar progressBar ;
    private FragmentListPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccsupport);
        ButterKnife.bind(this);

        setupToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.trackScreen(activity, "Help");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow acts as back, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    private void setupToolbar() {
        if (toolbar != null) {
            // getSupportActionBar is called only after a non-null toolbar has been installed as
            // the action bar.
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The pager is built here even when the toolbar is missing. The Support tab is then
        // selected directly to match page 0, which is shown first.
        setupViewPager();
        currentPage = 0;
        linearLayoutSupport.setSelected(true);
    }

    @OnClick({R.id.linearLayoutSupport, R.id.linearLayoutFaqs})
    public void onTabClicked(View view) {

        // Both tabs are cleared before one is set, so at most one tab looks selected.
        linearLayoutSupport.setSelected(false);
        linearLayoutFaqs.setSelected(false);
        switch (view.getId()) {
            case R.id.linearLayoutSupport:
                linearLayoutSupport.setSelected(true);
                // Indexes 0 and 1 match the order of the fragments given to the adapter in
                // setupViewPager.
                viewPagerSupport.setCurrentItem(0);
                AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Help")
                        .setClickedView("Support").markSelected());
                break;
            case R.id.linearLayoutFaqs:
                linearLayoutFaqs.setSelected(true);
                viewPagerSupport.setCurrentItem(1);
                AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Help")
                        .setClickedView("FAQs").markSelected());
                break;
            default:
        }
    }

    private void setupViewPager() {

        viewPagerSupport.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Swipes end here too: page 0 selects Support, page 1 selects FAQs, and any other
                // position leaves neither tab selected.
                currentPage = position;
                linearLayoutSupport.setSelected(false);
                linearLayoutFaqs.setSelected(false);
                switch (currentPage) {
                    case 0:
                        linearLayoutSupport.setSelected(true);
                        break;
                    case 1:
                        linearLayoutFaqs.setSelected(true);
                        break;
                    default:
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The order of fragments here fixes the page indexes used by onTabClicked and
        // onPageSelected.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>(
                Arrays.<Fragment>asList(SupportFragment.newInstance(), SupportFaqFragment.newInstance())));
        viewPagerSupport.setAdapter(pagerAdapter);

    }
}
