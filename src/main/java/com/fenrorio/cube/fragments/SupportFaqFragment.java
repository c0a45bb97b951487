/*
 * Shows support FAQs in an animated expandable list, first from the local FaqTable cache and then
 * refreshed from the reminder web service. onActivityCreated gets the API service and screen
 * metrics, then loadFaqs fills the list from the cache, sets up the adapter and listeners, and
 * starts the request when online. The callback from createFaqCallback saves a non-empty reply to
 * the table, reloads faqs in place and notifies the adapter. setEmptyStateVisible switches between
 * the list and the no-FAQ text. Views are bound in onCreateView and released in onDestroyView, and
 * the callbacks check isAdded before touching them.
 */
package com.fenrorio.cube.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import logging.core.AppLogger;

import com.fenrorio.cube.R;
import com.fenrorio.cube.adapters.FaqExpandableListAdapter;
import com.fenrorio.cube.database.FaqTable;
import com.fenrorio.cube.interfaces.ReminderServerWebServiceInterface;
import com.fenrorio.cube.parser.FAQResponseParser;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.widgets.AnimatedExpandableListView;
import com.fenrorio.cube.widgets.CustomTextView;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SupportFaqFragment extends Fragment {
    private FaqExpandableListAdapter adapter;
    /**
     * Always refilled with clear/addAll and never reassigned, so the list object handed to the
     * adapter in loadFaqs is the same one that later gets updated.
     */
    private ArrayList<FaqTable> faqs = new ArrayList<>();
    private ReminderServerWebServiceInterface apiService;
    /**
     * Screen size and density, captured in onActivityCreated; loadFaqs needs them to place the
     * group indicator.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Bound in onCreateView and set back to null in onDestroyView, like the two fields below.
     */
    @Bind(R.id.expandableListViewFaq) AnimatedExpandableListView listView;
    @Bind(R.id.textViewNoFaqs) CustomTextView noFaq;
    @Bind(R.id.progressBar) GoogleProgressBar progressBar;

    public static SupportFaqFragment newInstance() {
        return new SupportFaqFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_support_faq, container, false);
        // Must run before onActivityCreated, because loadFaqs uses the bound views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the fragment does not keep a destroyed view tree alive.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        apiService = ServiceFactory.getReminderService(getActivity());
        displayMetrics = new DisplayMetrics();
        // Fills displayMetrics from the default display; this must happen before loadFaqs reads
        // widthPixels and densityDpi.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        loadFaqs();
    }

    /**
     * Shows cached FAQs at once and then asks the server for fresh ones. The progress bar is shown
     * only when the cache is empty, so with cached rows nothing waits on the network.
     */
    private void loadFaqs() {
        faqs.clear();
        faqs.addAll(FaqTable.getAll());
        if (isFaqListEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        adapter = new FaqExpandableListAdapter(getActivity(), faqs);
        // Place the group indicator near the right edge of the screen
        if (Build.VERSION.SDK_INT < 18) {
            // The indicator sits in the band 40 to 10 density-scaled units in from the right edge.
            // For example, on a 1080 px wide screen, if scaleForDensity returned 120 and 30 the
            // bounds would be 960 to 1050. Below API 18 the absolute setter is used, since
            // setIndicatorBoundsRelative only exists from API 18.
            listView.setIndicatorBounds(displayMetrics.widthPixels - CommonUtils.scaleForDensity(40.0F, displayMetrics.densityDpi),
                    displayMetrics.widthPixels - CommonUtils.scaleForDensity(10.0F, displayMetrics.densityDpi));
        } else {
            listView.setIndicatorBoundsRelative(displayMetrics.widthPixels - CommonUtils.scaleForDensity(40.0F, displayMetrics.densityDpi),
                    displayMetrics.widthPixels - CommonUtils.scaleForDensity(10.0F, displayMetrics.densityDpi));
        }
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true below marks the click as handled, so the list's default instant
                // expand or collapse does not also run; only the animated one happens.
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupAnimated(groupPosition);

                } else {
                    listView.expandGroupAnimated(groupPosition);
                }
                return true;
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Group that was expanded last, or -1 before the first expand. It lives in this
            // listener, so it lasts across expands but starts over with each loadFaqs call.
            int lastExpandedPosition = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keep only one group expanded at a time
                if (lastExpandedPosition != groupPosition) {
                    listView.collapseGroupAnimated(lastExpandedPosition);
                    lastExpandedPosition = groupPosition;
                }
                // When the newly expanded group is one of the last two visible rows, the list
                // scrolls 100 px over 250 ms so its children come into view.
                if (groupPosition == listView.getLastVisiblePosition()
                        || groupPosition == listView.getLastVisiblePosition() - 1) {
                    listView.smoothScrollBy(100, 250);
                }
            }
        });
        // When offline, a snackbar warns the user and the cached rows stay; the no-FAQ text
        // appears only when the cache gave nothing.
        if (ConnectivityChecker.isOnline(getActivity())) {
            apiService.getFaqs("CUBE", createFaqCallback());
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content),
                    getString(R.string.err_msg_noNetwork), Snackbar.LENGTH_LONG).show();
            if (isFaqListEmpty()) {
                setEmptyStateVisible(true);
            }
        }
    }

    /**
     * Builds the callback for getFaqs. A null or empty reply shows the no-FAQ text and hides the
     * list, even when cached rows were on screen. A non-empty reply replaces the cached rows and
     * shows the list.
     */
    private Callback<ArrayList<FAQResponseParser>> createFaqCallback() {
        return new Callback<ArrayList<FAQResponseParser>>() {
            @Override
            public void success(final ArrayList<FAQResponseParser> arrayList, final Response response) {
                AppLogger.info("FAQ: success");
                try {
                    // The reply can arrive after the fragment is detached. isAdded guards the view
                    // work, and the catches below log rather than crash if the state changes
                    // anyway.
                    if (isAdded()) {
                        if (arrayList == null || arrayList.isEmpty()) {
                            setEmptyStateVisible(true);
                        } else {
                            replaceFaqs(arrayList);
                            adapter.notifyDataSetChanged();
                            setEmptyStateVisible(false);
                        }
                    }
                } catch (IllegalStateException e) {
                    AppLogger.error("IllegalStateException : " + Log.getStackTraceString(e));
                } catch (NullPointerException e) {
                    AppLogger.error("NullPointerException : " + Log.getStackTraceString(e));
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                AppLogger.error("FAQ: failure: " + error.getMessage());
                try {
                    // A failed request leaves cached rows on screen; the view switches to the
                    // no-FAQ text only when there are no rows.
                    if (faqs.isEmpty() && isAdded()) {
                        setEmptyStateVisible(true);
                    }
                } catch (IllegalStateException e) {
                    AppLogger.error("IllegalStateException : " + Log.getStackTraceString(e));
                } catch (NullPointerException e) {
                    AppLogger.error("NullPointerException : " + Log.getStackTraceString(e));
                }
            }
        };
    }

    /**
     * Saves the server rows to FaqTable, then reloads faqs from the table, so the list shows what
     * the table holds after saving rather than the raw reply. Returns the new count, which success
     * does not use.
     */
    private int replaceFaqs(final ArrayList<FAQResponseParser> arrayList) {
        faqs.clear();
        FaqTable.saveFaqs(arrayList);
        faqs.addAll(new ArrayList<>(FaqTable.getAll()));
        return faqs.size();
    }

    private boolean isFaqListEmpty() {
        return faqs == null || faqs.isEmpty();
    }

    /**
     * true hides the list and the progress bar and shows the no-FAQ text; false hides that text
     * and shows the list. Both hide the progress bar. Returns true only when the empty state was
     * applied; when the fragment is not added it changes nothing and returns false.
     */
    private boolean setEmptyStateVisible(final boolean visible) {
        boolean result = false;
        if (isAdded()) {
            if (visible) {
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                noFaq.setVisibility(View.VISIBLE);
                result = true;
            } else {
                noFaq.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
        return result;
    }
}
