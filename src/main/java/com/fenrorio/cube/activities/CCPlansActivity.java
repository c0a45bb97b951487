/*
 * Lists plans for one provider, optionally narrowed to a circle, as tabs over a pager. onCreate
 * binds views and reads the category, provider and circle slugs from the intent, then loadPlans
 * picks the endpoint with or without a circle depending on whether the circle slug is empty. A
 * successful reply reaches onPlansLoaded, which builds one PlanFragment and tab title per plan
 * type and hands them to PlanPagerAdapter in setupTabs. Every failure path ends in showError on
 * tvPlansError. finishWithAmount returns a chosen amount to the caller as the activity result.
 */
package com.fenrorio.cube.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.R;
import com.fenrorio.cube.adapters.PlanPagerAdapter;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.config.CubeConfig;
import com.fenrorio.cube.fragments.PlanFragment;
import com.fenrorio.cube.parser.ErrorParser;
import com.fenrorio.cube.parser.GetPlansResponseParser;
import com.fenrorio.cube.parser.PlanTypeParser;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.widgets.CustomTextView;

import java.util.ArrayList;

import logging.core.AppLogger;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CCPlansActivity extends BaseActivity {
    @Bind(R.id.viewPagerPlans) protected ViewPager viewPagerPlans;
    @Bind(R.id.tabLayoutPlans) protected TabLayout tabLayout;
    @Bind(R.id.tvPlansError) protected CustomTextView tvPlansError;
    @Bind(R.id.toolbar) protected Toolbar toolbar;

    private String circleSlug;
    private String providerSlug;
    private BillCategory categoryType;
    /**
     * Holds the last reply given to onPlansLoaded, kept even when it is empty.
     */
    private GetPlansResponseParser plansResponse ;
    private PlanPagerAdapter pagerAdapter;
    /**
     * These are parallel lists: fragment i in planFragments pairs with title i in planNames.
     */
    private ArrayList<PlanFragment> planFragments;
    private ArrayList<String> planNames;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccplans);
        ButterKnife.bind(this);
        initViews();
        loadPlans();
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.trackScreen(activity, "Plans");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // This branch runs only after the toolbar has been set as the action bar, so
            // getSupportActionBar is non-null here.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The tabs stay hidden until setupTabs has plans to show, so an error leaves only
        // tvPlansError visible.
        tabLayout.setVisibility(View.GONE);

        // Missing extras leave the slugs null, and a null or empty circle slug selects the
        // endpoint without a circle.
        categoryType = BillCategory.fromLabel(getIntent().getStringExtra("category_type"));
        providerSlug = getIntent().getStringExtra("provider_slug");
        circleSlug = getIntent().getStringExtra("circle_slug");
    }

    private void loadPlans() {
        if (TextUtils.isEmpty(circleSlug)) {
            loadPlansWithoutCircle();
        }else{
            loadPlansWithCircle();
        }
    }

    private void loadPlansWithoutCircle() {
        try{
            // The request without a circle sends the product code as returned, while the circle
            // request lowercases it.
            String type = BillCategory.getProductCode(categoryType, true);
            if (ConnectivityChecker.isOnline(this)) {
                CommonUtils.showProgressDialog(activity, getString(R.string.loading_plans), false, null);
                // The progress dialog is dismissed either in onPlansLoaded or in failure,
                // whichever callback runs.
                ServiceFactory.getOperatorService(this).getPlansWithOutCircle(CubeConfig.apiKey, type, providerSlug, new Callback<GetPlansResponseParser>() {
                    @Override
                    public void success(GetPlansResponseParser getPlansResponse, Response response) {
                        onPlansLoaded(getPlansResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        try{
                            CommonUtils.dismissProgressDialog();
                            // If the body does not parse or the parser is null, the exception
                            // falls to the bad-gateway fallback below.
                            ErrorParser errorParser = (ErrorParser)error.getBodyAs(ErrorParser.class);
                            showError(errorParser.message);
                        }catch(Exception ex){
                            try {
                                // A null cause throws here; that exception is caught, so the
                                // fallback message still shows.
                                AppLogger.error("ERROR CAUSE:- " + error.getCause().toString());
                            } catch (NullPointerException npe) {
                                AppLogger.debug(Log.getStackTraceString(npe));
                            }
                            showError(getString(R.string.msg_server_badgateway));
                        }
                    }
                });
            }else{
                showError(getString(R.string.err_msg_noNetwork));
            }
        }catch (NullPointerException e) {
            showError(getString(R.string.msg_server_badgateway));
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }
    private void loadPlansWithCircle() {
        try{
            // A null product code fails toLowerCase here and lands in the outer catch before the
            // progress dialog opens.
            String type = BillCategory.getProductCode(categoryType,true).toLowerCase();
            if (ConnectivityChecker.isOnline(this)) {
                CommonUtils.showProgressDialog(activity, getString(R.string.loading_plans), false, null);
                ServiceFactory.getOperatorService(this).getPlansWithCircle(CubeConfig.apiKey, type, providerSlug,
                        circleSlug, new Callback<GetPlansResponseParser>() {
                            @Override
                            public void success(GetPlansResponseParser getPlansResponse, Response response) {
                                AppLogger.info("Success:"+ (getPlansResponse != null && getPlansResponse.getPlansTypeList() != null
                                        ? getPlansResponse.getPlansTypeList().size() : "none"));
                                onPlansLoaded(getPlansResponse);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // The dialog is dismissed before parsing, so it closes even when
                                // the error body cannot be read.
                                CommonUtils.dismissProgressDialog();
                                try{
                                    ErrorParser errorParser = (ErrorParser)error.getBodyAs(ErrorParser.class);
                                    showError(errorParser.message);
                                }catch(Exception ex){
                                    try {
                                        AppLogger.error("ERROR CAUSE:- " + error.getCause().toString());
                                    } catch (NullPointerException npe) {
                                        AppLogger.debug(Log.getStackTraceString(npe));
                                    }
                                    showError(getString(R.string.msg_server_badgateway));
                                }
                            }
                        });
            }else{
                showError(getString(R.string.err_msg_noNetwork));
            }
        }catch (NullPointerException e) {
            showError(getString(R.string.msg_server_badgateway));
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }

    public void onPlansLoaded(GetPlansResponseParser getPlansResponse){
        plansResponse = getPlansResponse;
        // A null reply, a missing list and an empty list all end in the no-plans message with the
        // tabs still hidden.
        if(plansResponse == null || plansResponse.getPlansTypeList() == null || plansResponse.getPlansTypeList().isEmpty()){
            CommonUtils.dismissProgressDialog();
            showError(getString(R.string.msg_no_plans_found));
        }else{
            planFragments = new ArrayList<>();
            planNames = new ArrayList<>();
            for(int i=0 ; i < plansResponse.getPlansTypeList().size() ; i++){
                PlanTypeParser planTypeParser = plansResponse.getPlansTypeList().get(i);
                PlanFragment planFragment = new PlanFragment();
                planFragment.setPlanType(planTypeParser);
                planFragments.add(planFragment);
                planNames.add(planTypeParser.getPlanName());
                // setupWithViewPager later repopulates the tabs from the adapter's titles,
                // replacing the tabs added here.
                tabLayout.addTab(tabLayout.newTab().setText(planTypeParser.getPlanName()));
            }
            setupTabs();
            CommonUtils.dismissProgressDialog();
        }


    }
    private void setupTabs(){
        // This guard only matters for other callers; from onPlansLoaded the list always has at
        // least one name.
        if(planNames == null || planNames.isEmpty()){
            return;
        }
        pagerAdapter = new PlanPagerAdapter(getSupportFragmentManager(), planFragments,
                planNames);
        viewPagerPlans.setAdapter(pagerAdapter);
        // The theme-aware getColorStateList overload exists from API 23 onward, so older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabLayout.setTabTextColors(getResources()
                    .getColorStateList(R.color.selector_text_color_paymenttab, getTheme()));
        } else {
            tabLayout.setTabTextColors(getResources().
                    getColorStateList(R.color.selector_text_color_paymenttab));
        }

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#26666F"));
        tabLayout.setupWithViewPager(viewPagerPlans);
        tabLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The plans API takes the app's own provider slug, so the slug is the operator id; null when
     * no provider is chosen.
     */
    public static String getOperatorId(String providerSlug) {
        return providerSlug;
    }

    /**
     * Likewise the circle slug is the circle id. An empty slug stays non-null: it selects the
     * plans endpoint that takes no circle.
     */
    public static String getCircleId(String circleSlug) {
        return circleSlug;
    }

    public void finishWithAmount(String amount){
        // The amount goes back in the amount extra with RESULT_OK, so only a caller that started
        // this activity for a result receives it.
        Intent intent = new Intent();
        intent.putExtra("amount", amount);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void showError(String msg){
        // Only the text is shown; callers dismiss any open progress dialog themselves.
        tvPlansError.setText(msg);
        tvPlansError.setVisibility(View.VISIBLE);
    }
}
