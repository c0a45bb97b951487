/*
 * Shows the settings screen: a one-page ViewPager with the personal profile fragment, a single
 * profile tab, and a toolbar whose home arrow acts as back. As a FragmentNavigator, it lets
 * fragments report themselves through showFragment, pushes them into R.id.container with
 * showFragmentWithOption, and pops them through onNavigationFinished or showMessage. On back it
 * first asks the reported fragment whether it handles the press. If not, it hides the soft
 * keyboard when a layout listener has seen it open, then finishes.
 */
package com.fenrorio.cube.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.adapters.FragmentListPagerAdapter;
import com.fenrorio.cube.fragments.UserProfilePersonalFragment;
import com.fenrorio.cube.interfaces.FragmentNavigator;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;

import java.util.ArrayList;
import java.util.Arrays;

public class CCUserProfileActivity extends BaseActivity implements FragmentNavigator{

    @Bind(R.id.profilepager)
    ViewPager profilePager;

    @Bind(R.id.layout_main_parentView)
    RelativeLayout main_parent_view;

    @Bind(R.id.toolbar)
    Toolbar toolBar;

    @Bind(R.id.linearLayoutProfile)
    protected LinearLayout linearLayoutProfile;

    private int currentPage = -1;
    private boolean keyboardVisible;

    /**
     * Set only by showFragment and read in onBackPressed, so a fragment must report itself before
     * back is pressed.
     */
    private BaseFragment currentFragment;


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile);
        ButterKnife.bind(this);

        // The pager is set up before the toolbar, and page 0 and the profile tab are marked
        // selected directly to match the first page shown.
        setupViewPager();
        currentPage = 0;
        linearLayoutProfile.setSelected(true);

        setupToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();

        GoogleAnalyticsTracker.trackScreen(activity, "Settings");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        if (toolBar != null) {
            setSupportActionBar(toolBar);
            ActionBar actionBar = getSupportActionBar();
            if(actionBar!=null){
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            // The listener runs on every layout pass while the view is attached.
            main_parent_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    main_parent_view.getWindowVisibleDisplayFrame(r);
                    // Compares the full root height with the visible window frame. Example: a 1920
                    // px root with a visible frame 1100 px tall gives 820, which is above 100, so
                    // the keyboard counts as shown.
                    int heightDiff = main_parent_view.getRootView().getHeight() - (r.bottom - r.top);
                    // A large height difference means the soft keyboard is shown
                    if (heightDiff > 100) {
                        // The flag is never set back to false here, so it stays true after the
                        // keyboard closes until hideKeyboardAndFinish runs.
                        keyboardVisible = true;
                    }
                }
            });

        }

    }

    private void setupViewPager(){
        profilePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                currentPage=position;
                switch (currentPage){
                    case 0 :
                        AnalyticsTracker.getInstance().queueEvent(new ClickEvent()
                                .setModule("Settings").setClickedView("Accounts").markSelected());
                        // The click goes through the bound listener to onTabClicked, which selects
                        // the tab and moves the pager to page 0.
                        linearLayoutProfile.performClick();

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        profilePager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>(
                Arrays.<Fragment>asList(UserProfilePersonalFragment.newInstance()))));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @OnClick({R.id.linearLayoutProfile})
    public void onTabClicked(View view) {
        linearLayoutProfile.setSelected(false);
        switch (view.getId()) {
            case R.id.linearLayoutProfile:
                linearLayoutProfile.setSelected(true);
                // The adapter holds a single fragment, so 0 is its only page.
                profilePager.setCurrentItem(0);
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // Let the current fragment handle back first
        if (!currentFragment.isBackEnabled()) {
            hideKeyboardAndFinish();
        }
    }

    void hideKeyboardAndFinish() {
        if (keyboardVisible) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The root view's application window token is used to dismiss the keyboard before
            // finishing.
            inputMethodManager.hideSoftInputFromWindow(main_parent_view.getApplicationWindowToken(), 0);
            keyboardVisible = false;
        }
        finish();
    }

    @Override
    public void showFragment(BaseFragment fragment) {
        currentFragment = fragment;
    }

    @Override
    public void addFragment(BaseFragment fragment, boolean enterAnimationRequired) {

    }

    @Override
    public void onNavigationFinished() {
        // Pops the top back-stack entry synchronously.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void showMessage(String msg) {
        // Pops every entry down to and including the one named msg; entry names are the fragment
        // titles set in showFragmentWithOption.
        getSupportFragmentManager().popBackStackImmediate(msg, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void showFragmentWithOption(BaseFragment fragment, boolean enterAnimationRequired) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (enterAnimationRequired) {
            // The four animations cover enter and exit, plus the reverse pair played when the
            // entry is popped.
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left,
                    R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right);
        }
        // The fragment's title serves as both its tag and its back-stack name, which lets
        // showMessage pop by that title.
        fragmentTransaction.replace(R.id.container, fragment, fragment.getTitle());
        fragmentTransaction.addToBackStack(fragment.getTitle());
        fragmentTransaction.commit();
    }
}
