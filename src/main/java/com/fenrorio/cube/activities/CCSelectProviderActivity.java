/*
 * Lets the user pick an operator and, when the operator needs one, a circle, and returns both to
 * the caller in the result intent. onCreate reads the caller's extras and asks ProviderFetcher for
 * providers matching the slug. providerCallback receives them, and showProviders lists the
 * operators by name with "Other" last. Tapping an operator copies its codes into selectedProvider;
 * if it has a circle field, showCircles switches the same list view to circles, otherwise the
 * screen finishes at once. operatorListShown records which list is on screen, so back returns from
 * circles to operators.
 */
package com.fenrorio.cube.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.R;
import com.fenrorio.cube.adapters.CircleAdapter;
import com.fenrorio.cube.adapters.ProviderAdapter;
import com.fenrorio.cube.interfaces.ProvidersCallback;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;
import com.fenrorio.cube.parser.operators.OperatorsParser;
import com.fenrorio.cube.parser.operators.ProvidersParser;
import com.fenrorio.cube.provider.ProviderFetcher;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;

import logging.core.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This activity lets the user pick an operator (provider) and, where required, its circle.
 */
public class CCSelectProviderActivity extends BaseActivity {
    /**
     * Created on an operator tap and completed by the circle step; finishWithResult returns it
     * under "selected_provider".
     */
    private SelectedProvider selectedProvider;
    /**
     * The providers on screen; they also supply the shared circle list for operators that have
     * none of their own.
     */
    private ProvidersParser providers;
    private ProviderAdapter providerAdapter;
    private CircleAdapter circleAdapter;
    /**
     * True while operators are listed and false while circles are; onBackPressed branches on this
     * flag.
     */
    private boolean operatorListShown;
    private OperatorsParser selectedOperator;
    /**
     * When true, an "Other" operator is left out of the operator list.
     */
    private boolean fromQuickPay;
    /**
     * Read from the "slug" extra for the fetch, then overwritten with the slug the callback
     * reports.
     */
    private String slug;
    @Bind(R.id.listViewProvider)
    protected ListView listView;
    private ProvidersParser loadedProviders;
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccselect_provider);
        ButterKnife.bind(this);
        readExtras();
        // Runs after readExtras because the fetch needs the slug; results arrive in
        // providerCallback.
        ProviderFetcher.fetchProvider(this, slug, providerCallback, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled as back, so it also steps from circles to operators before leaving.
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * While the circle list is shown, back shows the operator list again;
     * while the operator list is shown, back closes the screen.
     */
    @Override
    public void onBackPressed() {
        // Before providers load the flag is still false, so the first back press only sets it
        // through showProviders, which finds nothing to show, and a second press closes the
        // screen.
        if (!operatorListShown)
            showProviders(providers);
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void readExtras() {
        // Needs the bound toolbar, so ButterKnife.bind must run before this method.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Show the Up button in the action bar.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras leave fromQuickPay false and slug null.
            fromQuickPay = bundle.getBoolean("is_from_quick_pay");
            slug = bundle.getString("slug");
        }
    }

    /**
     * Show list of Operators in ListView from loaded config
     *
     * @param providers
     */
    private void showProviders(ProvidersParser providers) {
        // Nothing is drawn once the activity is finishing, for example when a callback arrives
        // after the user has left.
        if (isFinishing())
            return;
        try{
            // Set before the null checks, so even a null providers counts as the operator list
            // being shown.
            operatorListShown = true;
            GoogleAnalyticsTracker.trackScreen(activity, "Operator");
            toolbar.setTitle(getString(R.string.msg_selectProvider));
            List<OperatorsParser> operatorList = new ArrayList<>();
            if (providers != null) {
                if (providers.operators != null) {
                    // sortOperators sorts providers.operators in place and returns that same list,
                    // so the copy has the same order and size.
                    operatorList.addAll(sortOperators(providers.operators));
                    if (fromQuickPay) {
                        // The sort has put "Other" last, so checking only the final entry is
                        // enough; for example, [A, B, Other] becomes [A, B].
                        int operatorSize = providers.operators.size();
                        if (operatorSize > 0 && operatorList.get(operatorSize - 1).name.equalsIgnoreCase("Other"))
                            operatorList.remove(operatorSize - 1);
                    }
                    providerAdapter = new ProviderAdapter(this, operatorList);
                    listView.setAdapter(providerAdapter);
                    listView.setOnItemClickListener(providerClickListener);
                }
            }
        } catch(NullPointerException | IllegalStateException np){
            // A NullPointerException or IllegalStateException while building the list is logged,
            // and the list view is left as it was.
            AppLogger.error(Log.getStackTraceString(np));
        }
    }

    /**
     * Sorts by name, ignoring case, with any operator named "Other" after all the rest; a null or
     * empty list is returned unchanged.
     */
    private List<OperatorsParser> sortOperators(List<OperatorsParser> operators) {
        if (operators != null && !operators.isEmpty()) {
            Collections.sort(operators, new Comparator<OperatorsParser>() {
                @Override
                public int compare(OperatorsParser operatorOne, OperatorsParser operatorTwo) {
                    return compareOperators(operatorOne, operatorTwo);
                }

                public int compareOperators(OperatorsParser operatorOne, OperatorsParser operatorTwo) {
                    // Two "Other" entries compare as equal, and Collections.sort is stable, so
                    // they keep their relative order.
                    if (operatorOne.name.equalsIgnoreCase("Other"))
                        return operatorTwo.name.equalsIgnoreCase("Other") ? 0 : 1;
                    else if (operatorTwo.name.equalsIgnoreCase("Other"))
                        return -1;
                    else
                        return operatorOne.name.compareToIgnoreCase(operatorTwo.name);
                }
            });
        }
        return operators;
    }

    /**
     * Operator selection item listener,which
     * gives acess to operator selection and shows circles from that operator
     */
    AdapterView.OnItemClickListener providerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            try {
                // Any exception from here on, such as a null fieldConstraints list in the loop
                // below, finishes the screen with RESULT_CANCELED.
                selectedOperator = (OperatorsParser) providerAdapter.getItem(position);
                selectedProvider = new SelectedProvider();
                selectedProvider.setProviderName(selectedOperator.name);
                selectedProvider.setProviderCode(selectedOperator.code);
                selectedProvider.setOptionCode1(selectedOperator.optionOneCode);
                selectedProvider.setOptionCode2(selectedOperator.optionTwoCode);
                boolean isCircleFieldPresent = false;
                // A circle is required only when some field constraint has the parameter key
                // "circle".
                for (FieldConstraintParser field : selectedOperator.fieldConstraints) {
                    if (field.getParameterKey().equals("circle"))
                        isCircleFieldPresent = true;
                }
                if (isCircleFieldPresent) {
                    AppLogger.info("Operator:" + selectedOperator.name + ":" + (selectedOperator.operatorCircles == null ? true : false));
                    // The operator's own circles take precedence, and an empty own list finishes
                    // without a circle. Only when the operator has no list at all are the
                    // providers' shared circles offered, and never for "Other".
                    if (selectedOperator.operatorCircles != null) {
                        if (selectedOperator.operatorCircles.size() > 0) {
                            showCircles(selectedOperator.operatorCircles);
                            return;
                        }
                    } else {
                        if (!selectedOperator.name.equalsIgnoreCase("Other") && providers.circles != null && providers.circles.size() > 0) {
                            showCircles(providers.circles);
                            return;
                        }
                    }
                }
                // Reached when no circle applies; empty strings, not null, mark the circle as
                // unset.
                selectedProvider.setCircleCode("");
                selectedProvider.setCircleName("");
                finishWithResult(Activity.RESULT_OK);
            } catch (Exception ex) {
                AppLogger.error(Log.getStackTraceString(ex));
                finishWithResult(Activity.RESULT_CANCELED);
            }
        }
    };

    /**
     * Circle selection item listener, which will provide facility to select accessible circle by operator
     */
    AdapterView.OnItemClickListener circleClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            try {
                // Each circle is a list whose index 0 holds the code and index 1 the display name.
                List<String> map = (List<String>) circleAdapter.getItem(position);
                selectedProvider.setCircleCode(map.get(0));
                selectedProvider.setCircleName(map.get(1));
                finishWithResult(Activity.RESULT_OK);
            } catch (Exception ex) {
                AppLogger.error(Log.getStackTraceString(ex));
                // On failure the result is set, but the screen stays open.
                setResult(Activity.RESULT_CANCELED);
            }
        }
    };

    /**
     * Sorting list of circles by name
     *
     * @param circles
     * @return
     */
    private List<List<String>> sortCircles(List<List<String>> circles) {
        // Sorts in place by the display name at index 1, ignoring case, and returns the same list.
        Collections.sort(circles, new Comparator<List<String>>() {
            @Override
            public int compare(List<String> circleOne, List<String> circleTwo) {
                return compareCircles(circleOne, circleTwo);
            }

            public int compareCircles(List<String> circleOne, List<String> circleTwo) {
                return circleOne.get(1).compareToIgnoreCase(circleTwo.get(1));
            }
        });
        return circles;
    }

    ProvidersCallback providerCallback = new ProvidersCallback() {
        @Override
        public void onProvidersLoaded(String slug, final ProvidersParser providers) {
            // Responses that arrive once the activity is finishing are ignored.
            if (isFinishing())
                return;
            CCSelectProviderActivity.this.slug = slug;
            loadedProviders = providers;
            CCSelectProviderActivity.this.onProvidersLoaded(loadedProviders);
        }

        @Override
        public void onProvidersError(String message) {
            if (isFinishing()) {
                return;
            }
            // The error is only shown: the operator list stays empty and the screen stays open.
            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
        }
    };

    /**
     * Show list of Circles as list with Circle name from operator
     *
     * @param circles
     */
    private void showCircles(List<List<String>> circles) {
        GoogleAnalyticsTracker.trackScreen(activity, "Circle");
        operatorListShown = false;
        toolbar.setTitle(getString(R.string.msg_selectCircles));
        // With exactly one circle there is nothing to choose, so it is taken at once and the
        // screen finishes without showing a list.
        if (circles.size() == 1) { //In case of single circle
            selectedProvider.setCircleCode(circles.get(0).get(0));
            selectedProvider.setCircleName(circles.get(0).get(1));
            finishWithResult(Activity.RESULT_OK);
        } else { //In case of more than one circle
            // The circle list replaces the operator list in the same ListView, with its own click
            // listener.
            List<List<String>> sortedCircles = sortCircles(circles);
            circleAdapter = new CircleAdapter(this, sortedCircles);
            listView.setAdapter(circleAdapter);
            listView.setOnItemClickListener(circleClickListener);
        }
    }

    private void onProvidersLoaded(final ProvidersParser providers) {
        this.providers = providers;
        // A null result is stored as null and nothing is shown.
        if (providers != null)
            showProviders(this.providers);
    }

    /**
     * Once selection is done, return back to the caller with selected data.
     *
     * @param result
     */
    private void finishWithResult(int result) {
        Intent data = new Intent();
        // On success the caller receives the provider and the chosen operator's field constraints;
        // any other code returns no data.
        if (result == Activity.RESULT_OK) {
            AppLogger.info("RESULT_OK");
            data.putExtra("selected_provider", selectedProvider);
            data.putParcelableArrayListExtra("field_constraints",
                    selectedOperator.fieldConstraints);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
