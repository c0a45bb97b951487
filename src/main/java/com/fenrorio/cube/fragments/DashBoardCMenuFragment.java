/*
 * Fills the dashboard menu tab with a one-time promo card or a pager of promotion banners, with a
 * child reminders fragment below them. onCreateView binds the views and adds the reminders child.
 * It then binds the latest stored promotions, or, when none are stored, lets refreshPromoState
 * decide whether the promo card shows. bindPromotions and refreshPromoState call each other: a
 * null or empty list falls back to refreshPromoState(false), which rereads the stored table and
 * rebinds only a non-empty list, so the cycle ends after one round. Dismissing the promo card
 * clears the session flag and then binds the stored promotions.
 */
package com.fenrorio.cube.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.adapters.FragmentListPagerAdapter;
import com.fenrorio.cube.database.PromotionDataTable;
import com.fenrorio.cube.model.Promotion;
import com.fenrorio.cube.utils.SessionManager;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;
import com.viewpagerindicator.CirclePageIndicator;
import logging.core.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class DashBoardCMenuFragment extends BaseFragment {

    @Bind(R.id.c_menu_promo_layout)
    RelativeLayout cMenuPromoLayout;

    @Bind(R.id.linearLayoutReminders)
    View bottomLayout;

    @Bind(R.id.c_promo_layout_wrapper)
    RelativeLayout cPromoLayoutWrapper;

    /**
     * Rebuilt on each successful bindPromotions call, with one BannerFragment per promotion in
     * list order.
     */
    public ArrayList<Fragment> bannerFragments;

    FragmentPagerAdapter pagerAdapter;

    @Bind(R.id.viewPagerBanner)
    ViewPager viewPagerBanner;

    @Bind(R.id.indicator)
    CirclePageIndicator circlePageIndicator;

    /**
     * Holds the last list parsed from the stored table or passed to bindPromotions.
     */
    private List<Promotion> promotions;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View v =  inflater.inflate(R.layout.fragment_c_menu, container, false);
        ButterKnife.bind(this, v);
        // The tag check stops a second reminders fragment from being added while the child
        // fragment manager still holds one under the same tag.
        if (getChildFragmentManager().findFragmentByTag("reminders") == null) {
            addRemindersFragment();
        }

        PromotionDataTable promotionDataTable = PromotionDataTable.getLatest();
        if (promotionDataTable != null) {
            // The parsed list may be null or empty, in which case bindPromotions falls back to
            // refreshPromoState(false).
            promotions = PromotionDataTable.parsePromotions(promotionDataTable.getPromotions());
            bindPromotions(promotions);
        } else {
            // init is true here because no table was found, so refreshPromoState does not read the
            // table again.
            refreshPromoState(true);
        }

        return v;
    }

    /**
     * Hides the banner wrapper, then shows the promo card if the session allows it. Otherwise it
     * hides the card and, outside the initial call, rereads the latest stored promotions and binds
     * them when there are any.
     */
    private void refreshPromoState(boolean init) {
        cPromoLayoutWrapper.setVisibility(View.GONE);
        SessionManager sessionManager = new SessionManager(getActivity());
        boolean canShow = sessionManager.shouldShowCMenuPromo();

        if(canShow) {
            cMenuPromoLayout.setVisibility(View.VISIBLE);
        } else {
            cMenuPromoLayout.setVisibility(View.GONE);
            if (!init){
                PromotionDataTable promotionDataTable = PromotionDataTable.getLatest();
                if (promotionDataTable != null) {
                    promotions = PromotionDataTable.parsePromotions(promotionDataTable.getPromotions());
                    // bindPromotions calls back here only for an empty list, so passing it only
                    // non-empty lists ends the mutual recursion.
                    if (promotions != null && promotions.size() > 0) {
                        bindPromotions(promotions);
                    }
                }
            }
        }
    }


    /**
     * Logs the click, hides the promo card and clears the session flag before binding stored
     * promotions. An empty stored list then goes through refreshPromoState(false), which reads the
     * flag just written.
     */
    @OnClick(R.id.c_promo_ok_got_it)
    public void onOkGotItClicked() {

        AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("Home Tab")
                .setClickedView("Ok Got It")
                .addDefaults());

        cMenuPromoLayout.setVisibility(View.GONE);
        SessionManager sessionManager = new SessionManager(getActivity());
        sessionManager.setShowCMenuPromo(false);
        PromotionDataTable promotionDataTable = PromotionDataTable.getLatest();
        if (promotionDataTable != null) {
            promotions = PromotionDataTable.parsePromotions(promotionDataTable.getPromotions());
            bindPromotions(promotions);
        }
    }


    /**
     * With a non-empty list, swaps the promo card for the banner wrapper. It builds the banner
     * fragments, puts them in a FragmentListPagerAdapter backed by the child fragment manager, and
     * attaches the pager and its dot indicator. A null or empty list defers to
     * refreshPromoState(false).
     */
    public void bindPromotions(List<Promotion> promotions) {

        if(promotions != null && promotions.size()>0){

            cMenuPromoLayout.setVisibility(View.GONE);
            cPromoLayoutWrapper.setVisibility(View.VISIBLE);

            this.promotions = promotions;
            int totalItems = promotions.size();

            bannerFragments = new ArrayList<>();
            for (int i = 0; i < totalItems; i++) {
                bannerFragments.add(BannerFragment.newInstance(promotions.get(i)));
            }

            int clipValue = getResources().getInteger(R.integer.banner_clip_value);

            int marginInDp = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, clipValue, getResources()
                            .getDisplayMetrics());

            pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), bannerFragments);

            // ViewPager keeps this many pages alive on each side of the current one. For example,
            // with four banners and page 0 showing, pages 1 to 3 stay created.
            viewPagerBanner.setOffscreenPageLimit(3);

            viewPagerBanner.setAdapter(pagerAdapter);

            // Comes after setAdapter because the indicator takes its page count from the pager's
            // adapter.
            circlePageIndicator.setViewPager(viewPagerBanner);
        }else{
            refreshPromoState(false);
        }
    }


    @Override
    public String getTitle() {
        return "DashBoardCMenuFragment";
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    /**
     * Does nothing while the activity is finishing. Otherwise it adds the reminders page into the
     * bottom container under the "reminders" tag that onCreateView checks. A null pointer or
     * illegal state during the transaction is logged and swallowed, which leaves the tab without
     * reminders.
     */
    private void addRemindersFragment(){
        if(!getActivity().isFinishing()) {
            try {
                EasyBillPageFragment remindersFragment = EasyBillPageFragment.newInstance(true, R.style.AppCompatAlertDialogStyle_Default);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.linearLayoutReminders, remindersFragment, "reminders").commit();
            } catch (NullPointerException | IllegalStateException npe) {
                AppLogger.debug(Log.getStackTraceString(npe));
            }
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Nulls the bound fields, so none of the view-touching methods above may run after the
        // view is destroyed.
        ButterKnife.unbind(this);
    }
}
