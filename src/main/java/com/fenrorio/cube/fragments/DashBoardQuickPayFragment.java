/*
 * Hosts a two-page quick-pay screen: page 0 holds a DTH fragment, page 1 a mobile fragment, and
 * two option rows above the pager act as tabs. Tapping a row highlights it and animates the pager
 * to its page, while swiping re-highlights the rows through the page-change listener, so both
 * paths keep the highlight in step with the page. The page fragments are created in onCreateView
 * and served by the adapter built in onActivityCreated, which swaps in any instance the child
 * fragment manager already holds. OK activity results reaching this fragment are forwarded to the
 * matching page by request code.
 */
package com.fenrorio.cube.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.utils.CommonUtils;
import logging.core.AppLogger;

public class DashBoardQuickPayFragment extends BaseFragment{
	
	@Bind(R.id.tvQuickPay)
	LinearLayout tvQuickPay;
	@Bind(R.id.mobileQuickPay)
	LinearLayout mobileQuickPay;
	@Bind(R.id.viewPager)
	ViewPager viewPager;
	/**
	 * Page index last chosen by a tab tap; swipes move the pager but do not update this field.
	 */
	private int currentPage = 0;
	private View rootView;
	private QuickPayPagerAdapter pagerAdapter;
	private QuickPayDTHFragment dthFragment;
	private QuickPayMobileFragment mobileFragment;
	
	public DashBoardQuickPayFragment(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quick_pay, container, false);
        // Binding must happen before the setSelected call below, which uses a bound field.
        ButterKnife.bind(this, rootView);
        currentPage = 0;
        // The DTH option starts highlighted to match page 0, the pager's first page.
        tvQuickPay.setSelected(true);
        // New page fragments are made each time the view is built; the adapter may later replace
        // them with instances the manager kept.
        initFragments();
        return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view fields, so code running after this point sees them as null.
        ButterKnife.unbind(this);
    }

    private void initFragments() {
        dthFragment = new QuickPayDTHFragment();
        mobileFragment = new QuickPayMobileFragment();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the child fragment manager, so this fragment owns the pages rather than the
        // activity.
        pagerAdapter = new QuickPayPagerAdapter(getChildFragmentManager());
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 AppLogger.info("onActivityResult:DashboardQuickPay");
		 // Only non-OK results reach the superclass; an OK result with a request code not listed
		 // below is dropped.
		 if (resultCode != Activity.RESULT_OK) {
	            super.onActivityResult(requestCode, resultCode, data);
		 }else{
			 // Each OK result goes to one page, and only while that page is added, because a
			 // detached fragment cannot handle it.
			 switch (requestCode) {
			 // results meant for the DTH page
			 case 155:
             case 1002:
                 if((dthFragment != null) && dthFragment.isAdded()){
                	 dthFragment.onActivityResult(requestCode, resultCode, data);
                 }
                 break;
             // results meant for the mobile page
             case 112:
             case 1001:
            	 if((mobileFragment != null) && mobileFragment.isAdded()){
            		mobileFragment.onActivityResult(requestCode, resultCode, data); 
            	 }
            	 break;
            	 
            // Same forwarding as the mobile cases above, with an extra log line first.
            case 199:
            	AppLogger.info("QUICKPAY_MOBILE_CONTACT_PICKER");
            	 if((mobileFragment != null) && mobileFragment.isAdded()){
             		mobileFragment.onActivityResult(requestCode, resultCode, data); 
             	}
            	break;
             }
        }
	}

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Hides the soft keyboard for whichever view holds focus whenever the page changes.
            CommonUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
            tvQuickPay.setSelected(false);
            mobileQuickPay.setSelected(false);
            // The adapter reports two pages, so position 1 falls through to the default branch and
            // highlights the mobile option, just as case 2 does.
            switch (position) {
                case 0:
                    tvQuickPay.setSelected(true);
                    break;
                case 2:
                    mobileQuickPay.setSelected(true);
                    break;
                default:
                	mobileQuickPay.setSelected(true);
                    
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * Clears both highlights, then sets the tapped row's highlight and moves the pager; any other
     * view id only clears them.
     */
    @OnClick({R.id.tvQuickPay, R.id.mobileQuickPay})
    public void onQuickPayOptionClicked(View view) {
        tvQuickPay.setSelected(false);
        mobileQuickPay.setSelected(false);
        CommonUtils.setAdjustPanInput(getActivity());
        switch (view.getId()) {
            case R.id.tvQuickPay:
                tvQuickPay.setSelected(true);
                selectDthPage();
                break;
            	
            case R.id.mobileQuickPay:
                mobileQuickPay.setSelected(true);
                selectMobilePage();
                break;
        }
    }

	private void selectDthPage() {
        currentPage = 0;
        // The true flag animates the move; when the page actually changes, onPageSelected fires
        // and applies the same highlight again.
        viewPager.setCurrentItem(currentPage, true);

    }

    private void selectMobilePage() {
        currentPage = 1;
        viewPager.setCurrentItem(currentPage, true);

    }

    @Override
    public String getTitle() {
        return "DashBoardQuickPayFragment";
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    class QuickPayPagerAdapter extends FragmentPagerAdapter {

        public QuickPayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 get null; getCount keeps the pager from asking for
            // them.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = dthFragment;
                    break;
                case 1:
                    fragment = mobileFragment;
                    break;
                default:

            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back a page kept from an earlier view, so the fields track it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Overwrites the fields so onActivityResult forwards to the fragment actually shown,
            // not the one made in initFragments.
            if (position == 0) {
                dthFragment = (QuickPayDTHFragment) fragment;
            } else if (position == 1) {
                mobileFragment = (QuickPayMobileFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
