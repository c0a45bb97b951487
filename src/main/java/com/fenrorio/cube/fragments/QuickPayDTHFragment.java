/*
 * Lets the user pay a DTH bill: pick a provider, enter a customer ID and an amount, optionally
 * choose a plan, then go on to payment. A provider arrives either from the provider picker screen
 * through onActivityResult or from a tapped reminder through onProviderSelected, and both paths
 * end in applyFieldConstraints, which stores the provider and sets up the input fields.
 * selectedProvider, paymentCategory, selectedKeys and selectedValues are shared state that the
 * recharge button reads to build the account and the order. Reminders are reloaded on every resume
 * and shown in the RecyclerView, whose adapter reports taps back to this fragment.
 */
package com.fenrorio.cube.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCPlansActivity;
import com.fenrorio.cube.activities.CCNewPaymentActivity;
import com.fenrorio.cube.activities.CCSelectProviderActivity;
import com.fenrorio.cube.adapters.RechargeReminderAdapter;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.QuickReminderTable;
import com.fenrorio.cube.interfaces.ProvidersCallback;
import com.fenrorio.cube.interfaces.QuickReminderCallback;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;
import com.fenrorio.cube.parser.operators.OperatorsParser;
import com.fenrorio.cube.parser.operators.ProvidersParser;
import com.fenrorio.cube.provider.ProviderFetcher;
import com.fenrorio.cube.request.QuickReminderLoader;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.MessageHelper;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomTextInputLayout;
import com.fenrorio.cube.widgets.CustomTextView;
import com.fenrorio.cube.widgets.DynamicEditText;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;
import com.garmerex.library.analytics.event.Event;

import logging.core.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickPayDTHFragment extends Fragment implements RechargeReminderAdapter.ProviderSelectionListener {

    @Bind(R.id.tvProviderEditText)
    CustomTextView tvProviderEditText;
    @Bind(R.id.tvProviderPicker)
    CustomTextView tvProviderPicker;
    @Bind(R.id.tvAmountEditText)
    DynamicEditText tvAmountEditText;
    @Bind(R.id.tvAmountEditTextLayout)
    CustomTextInputLayout tvAmountEditTextLayout;
    @Bind(R.id.tvPlanPicker)
    CustomTextView tvPlanPicker;
    @Bind(R.id.tvTextFieldLayout)
    LinearLayout tvTextFieldLayout;
    @Bind(R.id.tvRechargeButton)
    CustomButton tvRechargeButton;
    @Bind(R.id.dthCustomerIDLayout)
    CustomTextInputLayout dthCustomerIDLayout;
    @Bind(R.id.dthCustomerIDEditText)
    DynamicEditText tvCustomerIDEditText;
    @Bind(R.id.reminderlist_dth)
    RecyclerView reminderlist_dth;

    /**
     * Null until a provider arrives from the picker or from a reminder; validateInputs and
     * onTvPlanPicker refuse to go on while it is null.
     */
    private SelectedProvider selectedProvider;
    private List<FieldConstraintParser> fieldConstraints;

    private View rootView;
    /**
     * Product code sent with the account. It starts as the DTH code with the flag false and is
     * replaced by the reminder's product code in onProviderSelected.
     */
    private String paymentCategory;
    private QuickReminderCallback reminderCallback;
    /**
     * Parameter keys for the order and their values. They are filled from a reminder in
     * onProviderSelected, then rebuilt from the two input fields in validateInputs before each
     * recharge.
     */
    private ArrayList<String> selectedKeys = new ArrayList<>();
    private HashMap<String, String> selectedValues = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_quickpay_tv, container, false);
        // Binding must come before setupReminderList and hidePlanPicker, because both use bound
        // views.
        ButterKnife.bind(this, rootView);

        setupReminderList();

        this.paymentCategory = BillCategory.getProductCode(BillCategory.DTH, false);
        // The plan picker starts hidden; applyFieldConstraints shows it only for a provider that
        // has a plan parameter.
        hidePlanPicker();

        return rootView;
    }

    private void hidePlanPicker() {
        tvPlanPicker.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment holds no views once its hierarchy is gone.
        ButterKnife.unbind(this);
    }

    private void setupReminderList() {
        reminderlist_dth.setLayoutManager(new LinearLayoutManager(getActivity()));
        reminderlist_dth.setHasFixedSize(true);
        // The callback is built once per view and reused by every loadReminders call made from
        // onResume.
        reminderCallback = new QuickReminderCallback() {
            @Override
            public void onRemindersLoaded(List<QuickReminderTable> itemList) {
                try {
                    // A fresh adapter replaces the previous one on each load and is given this
                    // fragment, so reminder taps reach onProviderSelected. If this fails, the
                    // error is only logged and the old list stays on screen.
                    RechargeReminderAdapter adapter = new RechargeReminderAdapter(getActivity(), itemList, QuickPayDTHFragment.this);
                    reminderlist_dth.setAdapter(adapter);
                } catch (Exception e) {
                    AppLogger.debug(e.getMessage());
                }
            }

            @Override
            public void onReminderError(String errMsg) {
                MessageHelper.showPersistentMessage(getActivity(), errMsg, true);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the reminder list each time the fragment comes back to the
        // foreground; reminderCallback was already created in onCreateView.
        loadReminders();
    }

    private void loadReminders() {
        QuickReminderLoader.loadQuickReminders(getActivity(), reminderCallback, BillCategory.DTH);
    }

    @OnClick(R.id.tvContactEditTextLayout)
    public void onTvProviderPicker() {
        AppLogger.debug("operatorholderLayoutoperatorholderLayoutoperatorholderLayout");
        AnalyticsTracker.getInstance().queueEvent(new ClickEvent().setModule("QuickPay TV").setClickedView("Operator Picker").addDefaults());
        Intent intent = new Intent(getActivity(), CCSelectProviderActivity.class);
        intent.putExtra("is_from_quick_pay", true);
        // The slug uses the DTH product code with the flag true, while paymentCategory starts from
        // the same code with the flag false.
        String slug = BillCategory.getProductCode(BillCategory.DTH, true);
        intent.putExtra("slug", slug);
        // Request code 1002 is the one onActivityResult matches to read the chosen provider and
        // its field constraints.
        getActivity().startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent responseData) {
        AppLogger.info("onActivityResult");
        // A result is handled only when it is OK and carries data, and any other result goes to
        // super. An OK result with an unknown request code is ignored and not passed on.
        if (resultCode == Activity.RESULT_OK && responseData != null) {
            AppLogger.info("onActivityResult:RESULT_OK ");
            if (requestCode == 1002) {

                // Both extras go to applyFieldConstraints, which needs both of them to be
                // non-null.
                ArrayList<FieldConstraintParser> constraints = responseData.getParcelableArrayListExtra("field_constraints");

                SelectedProvider provider = responseData.getParcelableExtra("selected_provider");

                applyFieldConstraints(constraints, provider);
            } else if (requestCode == 155) {
                String selloffer = responseData.getStringExtra("amount");
                // The amount chosen on the plans screen fills the amount field, and the cursor
                // moves to its end; for example, "299" puts the selection at 3.
                tvAmountEditText.setText(selloffer);
                tvAmountEditText.setSelection(tvAmountEditText.getText().length());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, responseData);
        }
    }

    /**
     * Stores the provider, shows its name and sets up the fields from the constraints. Both
     * arguments must be non-null, because both are used without a check. The plan picker is hidden
     * first so that a previous provider's plan option does not carry over. Each constraint is then
     * matched case-insensitively on its parameter key, and keys that match none of value, plan or
     * customerid are ignored.
     */
    private void applyFieldConstraints(List<FieldConstraintParser> constraints, SelectedProvider provider) {
        fieldConstraints = constraints;
        selectedProvider = provider;

        tvPlanPicker.setVisibility(View.GONE);

        // An empty circle name shows the provider name alone; otherwise the circle is added in
        // parentheses, so name X with circle Y gives "X (Y)".
        if (provider.getCircleName().equals("")) {
            tvProviderEditText.setText(provider.getProviderName());
        } else {
            tvProviderEditText.setText(provider.getProviderName() + " (" + provider.getCircleName() + ")");
        }

        for (FieldConstraintParser fieldConstraint : constraints) {
            AppLogger.verbose(fieldConstraint.toString());
            AppLogger.verbose("getDisplayLabel : " + fieldConstraint.getDisplayLabel());
            AppLogger.verbose("getParameterKey : " + fieldConstraint.getParameterKey());
            AppLogger.verbose("getPrefixes : " + fieldConstraint.getPrefixes());
            AppLogger.verbose("getType : " + fieldConstraint.getType());
            String strParameterKey = fieldConstraint.getParameterKey();
            // Matching uses the lowercased key, but setKeyName gets the original string, so a key
            // "Value" later goes into selectedKeys as "Value".
            if (strParameterKey.toLowerCase().equals("value")) {
                AppLogger.verbose("Set FieldConstraints For Amount using : " + strParameterKey);
                // A non-editable amount is both disabled and made unfocusable, so the user cannot
                // type into it.
                if (fieldConstraint.getEditable()) {
                    tvAmountEditText.setEnabled(true);
                    tvAmountEditText.setFocusable(true);
                } else {
                    tvAmountEditText.setEnabled(false);
                    tvAmountEditText.setFocusable(false);
                }
                tvAmountEditText.setKeyName(strParameterKey);
                tvAmountEditText.setConstraints(fieldConstraint);
                tvAmountEditText.setTextFontStyle(3);
            } else if (strParameterKey.toLowerCase().equals("plan")) {
                tvPlanPicker.setVisibility(View.VISIBLE);
            } else if (strParameterKey.toLowerCase().equals("customerId".toLowerCase())) {
                AppLogger.debug("Inside Customer ID");
                tvCustomerIDEditText.setKeyName(strParameterKey);
                tvCustomerIDEditText.setConstraints(fieldConstraint);
                tvCustomerIDEditText.setTextFontStyle(3);
            }
        }
    }

    @OnClick(R.id.tvPlanPicker)
    public void onTvPlanPicker() {

        // With no provider, only an alert is shown. With one, plans open only when the device is
        // online and CCPlansActivity finds both an operator id and a circle id for the provider's
        // codes; otherwise a "No Plans Found" message is shown.
        if (selectedProvider == null || selectedProvider == null) {
            CommonUtils.showAlertDialog(getActivity(), getString(R.string.msg_please_select_provider), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }
            );
        } else if (ConnectivityChecker.isOnline(getActivity())) {
            if (CCPlansActivity.getOperatorId(selectedProvider.getProviderCode()) == null) {
                CommonUtils.showMessageDialog(getActivity(), "No Plans Found");
            } else if (CCPlansActivity.getCircleId(selectedProvider.getCircleCode()) == null) {
                CommonUtils.showMessageDialog(getActivity(), "No Plans Found");
            } else {
                Intent intent = new Intent(getActivity(), CCPlansActivity.class);
                intent.putExtra("category_type", BillCategory.DTH.toString());
                intent.putExtra("provider_slug", selectedProvider.getProviderCode());
                intent.putExtra("circle_slug", selectedProvider.getCircleCode());
                // Request code 155 is matched in onActivityResult to copy the chosen amount into
                // the amount field.
                getActivity().startActivityForResult(intent, 155);
            }
        } else {
            // Offline, this method sends a broadcast with this action instead of showing a
            // snackbar as the recharge path does.
            getActivity().sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
        }
    }

    @OnClick(R.id.tvRechargeButton)
    public void onTvRechargeClicked() {

        // validateInputs also rebuilds selectedKeys and selectedValues, so it must run before they
        // are used below.
        if (!validateInputs()) {
            return;
        }

        if (ConnectivityChecker.isOnline(getActivity())) {
            // These casts assume the host activity is a BaseActivity and the application is a
            // BaseApplication.
            String userFullName = ((BaseApplication) getActivity().getApplication()).getDisplayName();
            String userEmail = ((BaseActivity) getActivity()).getUserEmail();
            double amount = Double.parseDouble(tvAmountEditText.getText().toString());

            // The keys are joined and the values turned into a query string from the state that
            // validateInputs just filled. paymentCategory is either the default DTH code or the
            // product code of the last tapped reminder.
            AccountTable account = new AccountTable(
                    "prepaid",
                    selectedProvider.getCircleName(),
                    BillCategory.DTH.toString(),
                    selectedProvider.getProviderName(),
                    this.paymentCategory,
                    selectedProvider.getProviderCode(),
                    selectedProvider.getOptionCode1(),
                    selectedProvider.getOptionCode2(),
                    selectedProvider.getCircleCode(),
                    CommonUtils.joinWithComma(selectedKeys),
                    CommonUtils.buildQueryString(selectedValues)
            );

            // The sixth argument is true only when AccountTable.hasKeyPairValues finds no
            // key-value pairs in the built query string.
            final OrderDataHolder dataHolder = new OrderDataHolder(
                    userFullName,
                    userEmail,
                    BillCategory.DTH.toString(),
                    amount,
                    "",
                    !AccountTable.hasKeyPairValues(CommonUtils.buildQueryString(selectedValues)),
                    true
            );
            // setPaid(true) makes dataHolder.isPaid() true below, so the product code used to
            // fetch providers is requested with that flag set.
            dataHolder.setPaid(true);
            dataHolder.setAccount(account);
            dataHolder.setMobile(((BaseActivity) getActivity()).getUserMobile());
            final String amountStr = tvAmountEditText.getText().toString();

            try {
                Event e = new Event("QuickPay TV");
                e.put("type", "prepaid");
                e.put("dthNumber", tvCustomerIDEditText.getText().toString());
                e.put("operator", selectedProvider.getProviderCode());
                e.put("circle", selectedProvider.getCircleCode());
                e.put("amount", amountStr);

                AnalyticsTracker.getInstance().queueEvent(e);

                final Intent paymentIntent = new Intent(getActivity(), CCNewPaymentActivity.class);
                paymentIntent.putExtra("PAYMENT_DATA_HOLDER", dataHolder);
                paymentIntent.putExtra("amount", amountStr);
                paymentIntent.putExtra("COLOR_PRIMARY", "#E45641");
                paymentIntent.putExtra("COLOR_TAB", "#E45641");
                paymentIntent.putExtra("COLOR_TAB_INDICATOR", "#803125");

                BillCategory category = BillCategory.fromLabel(dataHolder.getProductName());
                // The payment screen starts only after the providers load, with their payment
                // modes added as PAYMENT_OPTIONS. On a provider error an alert is shown and
                // nothing starts.
                ProviderFetcher.fetchProvider(getActivity(),
                        BillCategory.getProductCode(category, dataHolder.isPaid()),
                        new ProvidersCallback() {
                            @Override
                            public void onProvidersLoaded(String terminal, ProvidersParser data) {
                                paymentIntent.putExtra("PAYMENT_OPTIONS", data.paymentModes);
                                getActivity().startActivity(paymentIntent);
                            }

                            @Override
                            public void onProvidersError(String message) {
                                CommonUtils.showAlertDialog(getActivity(), getString(R.string.err_msg_try_after_sometime), null);
                            }
                        }, true);
            } catch (Exception e) {
                // Any exception while building the event or the intent is only logged, so the tap
                // then has no visible effect.
                AppLogger.debug("Exception", e);
            }
        } else {
            // When offline, the recharge path shows a snackbar rather than the broadcast that
            // onTvPlanPicker sends.
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.err_msg_noNetwork), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the provider, then the customer ID, then the amount, and stops at the first failure
     * with a snackbar. On success it replaces selectedKeys and selectedValues with two entries in
     * that order, overwriting anything loaded from a reminder. For example, keys customerId and
     * value with texts 1234 and 500 give keys [customerId, value] and values {customerId=1234,
     * value=500}. If both fields share a key name, the map keeps only the amount.
     */
    private boolean validateInputs() {
        if (selectedProvider == null) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.err_selectProvider), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (!tvCustomerIDEditText.validate()) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), tvCustomerIDEditText.getErrorMsg() , Snackbar.LENGTH_LONG).show();
            return false;
        } else if (!tvAmountEditText.validate()) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), tvAmountEditText.getErrorMsg(), Snackbar.LENGTH_LONG).show();
            return false;
        }

        selectedKeys.clear();
        selectedValues.clear();

        selectedKeys.add(tvCustomerIDEditText.getKeyName());
        AppLogger.debug("tvCustomerIDEditText:: " + tvCustomerIDEditText.getKeyName());
        selectedValues.put(tvCustomerIDEditText.getKeyName(), tvCustomerIDEditText.getText().toString());

        selectedKeys.add(tvAmountEditText.getKeyName());
        AppLogger.debug("tvAmountEditText:: " + tvAmountEditText.getKeyName());
        selectedValues.put(tvAmountEditText.getKeyName(), tvAmountEditText.getText().toString());

        return true;
    }

    @Override
    public void onProviderSelected(final SelectedProvider selectedProvider, final String productCode, String keyNames, final String keyValues, final String amount) {
        this.selectedProvider = selectedProvider;
        this.paymentCategory = productCode;

        this.selectedKeys.clear();
        this.selectedKeys.addAll(CommonUtils.splitCommaList(keyNames));

        this.selectedValues = CommonUtils.parseQueryString(keyValues);

        ProviderFetcher.fetchProvider(getActivity(), productCode, new ProvidersCallback() {
            @Override
            public void onProvidersLoaded(String responseString, ProvidersParser data) {
                // Only the first operator whose code equals the provider code is applied. If none
                // match, the field setup from an earlier provider stays in place, even though
                // selectedProvider has already changed.
                for (OperatorsParser operatorsParser : data.operators) {
                    // The qualified outer reference reads the field, because the parameter of the
                    // same name hides it.
                    if (operatorsParser.code.equals(QuickPayDTHFragment.this.selectedProvider.getProviderCode())) {
                        ArrayList<FieldConstraintParser> fieldConstraints = operatorsParser.fieldConstraints;
                        applyFieldConstraints(fieldConstraints, QuickPayDTHFragment.this.selectedProvider);
                        break;
                    }
                }

                // The text is set after the constraints are applied, so the amount and customer ID
                // fields hold the reminder's values under the new provider's settings.
                tvAmountEditText.setText(amount);
                tvCustomerIDEditText.setText(CommonUtils.getCustomerIdFromQuery(keyValues));

                Event e = new Event("Recommendation Utilized");
                e.put("category", productCode);
                e.put("number", tvCustomerIDEditText.getText().toString());
                // Here the plain name means the method parameter, which is the same object just
                // stored in the field.
                e.put("operator", selectedProvider.getProviderCode());
                e.put("circle", selectedProvider.getCircleCode());
                e.put("amount", amount);
                AnalyticsTracker.getInstance().queueEvent(e);

            }

            @Override
            public void onProvidersError(String errorMessage) {
                // If the fetch fails, the provider, keys, values and product code are already
                // updated, but the input fields stay as they were.
                MessageHelper.showPersistentMessage(getActivity(), getString(R.string.err_msg_somethingWrong), true);
            }
        }, true);
    }
}
