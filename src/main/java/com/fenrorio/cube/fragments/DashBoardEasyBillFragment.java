/*
 * Runs a two-page easy-bills dashboard: page 0 lists late and due bills, page 1 lists reminders
 * found in SMS, and two header views select the page. onCreateView builds the page list and sets
 * the notification icon from the stored SMS data. onActivityCreated then attaches the adapter, so
 * the pages exist before the pager uses them. While the fragment is resumed, a broadcast receiver
 * shows or hides the icon and refreshes the SMS page. The SMS page reports reminder changes back
 * through onRemindersChanged, which recomputes the icon.
 */
package com.fenrorio.cube.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import logging.core.AppLogger;

import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCEasyBillAddReminderActivity;
import com.fenrorio.cube.adapters.SmsReminderAdapter;
import com.fenrorio.cube.adapters.TitledFragmentPagerAdapter;
import com.fenrorio.cube.model.SmsDataModel;
import com.fenrorio.cube.smsParsing.SmsReaderPreferences;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.widgets.CustomViewPager;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;

import java.util.ArrayList;
import java.util.List;

public class DashBoardEasyBillFragment extends BaseFragment implements SmsReminderAdapter.ReminderChangeListener {

    private boolean smsFoundPending =false;

    /**
     * Holds the strings for all the pages of easy bills dashboard.
     */
    private static String[] pageTitles;

    /**
     * Adapter for the view pager.
     */
    private TitledFragmentPagerAdapter pagerAdapter;

    /**
     * Holds all the fragments present in easy bills pager.
     */
    private ArrayList<Fragment> pageFragments;

    /**
     * Currently opened page.
     */
    private int currentPage = -1;

    @Bind(R.id.linearLayoutLateAndDue)
    protected LinearLayout linearLayoutLateAndDue;

    @Bind(R.id.linearLayoutSmsFound)
    protected LinearLayout linearLayoutSmsFound;

    @Bind(R.id.imageViewSmsFoundNotification)
    protected ImageView imageViewSmsFoundNotification;

    @Bind(R.id.viewPagerEasyBills)
    protected CustomViewPager viewPagerEasyBills;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View v =  inflater.inflate(R.layout.fragment_easy_bill, container, false);
        ButterKnife.bind(this, v);
        initPages();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initPages has already filled pageTitles and pageFragments,
        // which the adapter needs.
        setupPager();
    }

    /**
     * Reacts to two action strings that must match the ones added to the filter in onResume,
     * spelling included. A received-SMS broadcast shows the icon and reloads page 1, and the cast
     * there relies on index 1 holding the EasyBillsSmsFoundFragment added in initPages.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("reminder_sms_recieved")) {
                AppLogger.info("notification received:");
                imageViewSmsFoundNotification.setVisibility(View.VISIBLE);
                ((EasyBillsSmsFoundFragment)pageFragments.get(1)).refreshReminderList();
            }else  if (intent.getAction().equals("hide_notification_icon")) {
                AppLogger.info("hide notification:");
                imageViewSmsFoundNotification.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits the receiver's view updates to the
        // resumed state. The two calls must stay paired, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reminder_sms_recieved");
        intentFilter.addAction("hide_notification_icon");
        getActivity().registerReceiver(smsReceiver,intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(smsReceiver);
    }

    @Override
    public String getTitle() {
        return "DashBoardEasyBillFragment";
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }

    /**
     * Initializes all the arrays and list of fragments for pager.
     */
    private void initPages() {
        // The icon is updated from a new ArrayList built from the stored data. A null result skips
        // the update and leaves the icon as the layout set it.
        List<SmsDataModel> allTempSmsData = SmsReaderPreferences.getUsefulData(getActivity());
        if (allTempSmsData != null) {
            updateNotificationIcon(new ArrayList<SmsDataModel>(allTempSmsData));
        }
        // Starts on page 0 with the late and due header selected, matching the pager's default
        // item.
        currentPage=0;
        linearLayoutLateAndDue.setSelected(true);
        pageTitles = getResources().getStringArray(R.array.string_array_easy_bill_pages);
        pageFragments = new ArrayList<>();
        // The order is fixed: index 0 is late and due, index 1 is SMS found, which matches the
        // setCurrentItem indices and the cast in the receiver.
        pageFragments.add(EasyBillPageFragment.newInstance(false,R.style.AppCompatAlertDialogStyle_EasyBills));
        pageFragments.add(EasyBillsSmsFoundFragment.newInstance());
        ((EasyBillsSmsFoundFragment) pageFragments.get(1)).setReminderListener(this);
    }

    /**
     * Shows the icon when at least one SMS has no reminder set and is neither ignored nor
     * permanently ignored. For [reminder set, ignored, untouched], the third item qualifies, so
     * the icon shows. A null or empty list leaves the icon unchanged.
     */
    private void updateNotificationIcon(ArrayList<SmsDataModel> allTempSmsData){
        if (allTempSmsData != null && !allTempSmsData.isEmpty()) {
            AppLogger.debug("Usefulsmsfound:" + allTempSmsData.size());
            boolean displayNotification = false;
            for (SmsDataModel smsData : allTempSmsData) {
                if (!smsData.isSetReminder() && !smsData.isIgnored() && !smsData.isPermanentlyIgnored()) {
                    displayNotification = true;
                    break;
                }
            }
            // When the fragment is not added, the icon is hidden even if some SMS still qualifies.
            if (displayNotification && isAdded()) {
                imageViewSmsFoundNotification.setVisibility(View.VISIBLE);
            } else {
                imageViewSmsFoundNotification.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the click events on different history types.
     */
    @OnClick({R.id.linearLayoutLateAndDue, R.id.linearLayoutSmsFound})
    public void onHistoryTypeClicked(View view) {
        // Both headers are cleared first so that exactly one ends up selected for either known id.
        linearLayoutLateAndDue.setSelected(false);
        linearLayoutSmsFound.setSelected(false);
        switch (view.getId()) {

            case R.id.linearLayoutLateAndDue:
                linearLayoutLateAndDue.setSelected(true);
                // Changing the page fires onPageSelected, which clicks this header again and calls
                // setCurrentItem on the page already current. That second call does not fire
                // onPageSelected, so the round trip stops there.
                viewPagerEasyBills.setCurrentItem(0);
                break;

            case R.id.linearLayoutSmsFound:
                linearLayoutSmsFound.setSelected(true);
                viewPagerEasyBills.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    /**
     * Logs the tap and opens the add-reminder screen; nothing here waits for a result.
     */
    @OnClick(R.id.buttonEasyBillAddReminder)
    public void onAddReminderButtonClick(View view) {
        GoogleAnalyticsTracker.trackEvent(getActivity(), "Easy Bills", "Add New Bills");
        Intent addReminderIntent = new Intent(getActivity(), CCEasyBillAddReminderActivity.class);
        startActivity(addReminderIntent);
    }

    /**
     * For initialing the pager. Setting up pager fragment pager adapter etc,
     */
    private void setupPager() {
        // On each page change, records the page, logs which tab was selected and clicks the
        // matching header so the header selection follows the pager.
        viewPagerEasyBills.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                switch (currentPage) {
                    case 0:
                        AnalyticsTracker.getInstance()
                                .queueEvent(new ClickEvent()
                                        .setModule("Easy Bills")
                                        .setClickedView("Late/Due Tab")
                                        .markSelected());
                        linearLayoutLateAndDue.performClick();
                        break;
                    case 1:
                        AnalyticsTracker.getInstance()
                                .queueEvent(new ClickEvent()
                                        .setModule("Easy Bills")
                                        .setClickedView("Found Tab")
                                        .markSelected());
                        linearLayoutSmsFound.performClick();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPagerEasyBills.setPagingEnabled(false);
        // Uses the titles and fragments prepared by initPages, with the child fragment manager
        // hosting the pages.
        pagerAdapter = new TitledFragmentPagerAdapter(getChildFragmentManager(), getActivity(), pageTitles, pageFragments);
        viewPagerEasyBills.setAdapter(pagerAdapter);
    }

    /**
     * Called by the SMS page through the listener set in initPages, with its current list, so the
     * icon reflects reminders just set or ignored there.
     */
    @Override
    public void onRemindersChanged(ArrayList<SmsDataModel> smsDataModels) {
        AppLogger.info("Sms ignored");
        updateNotificationIcon(smsDataModels);
    }
}
