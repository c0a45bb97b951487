/*
 * Runs the mobile quick-pay form, where the user picks prepaid or postpaid, enters or picks a
 * number, sets an operator and circle, and then an amount. The operator can come from three
 * sources: the number auto-detector, the provider-picker result, or a tapped reminder. Each one
 * funnels into `applyFieldConstraints`, which sets the shared `selectedProvider`, `providerName`
 * and `circleName` and configures the amount and number fields. Activity results are told apart by
 * request codes 1001 (provider), 112 (plan amount) and 199 (contacts). On the recharge tap,
 * `validateInputs` rebuilds the parameter key and value collections. Those feed an account and
 * order holder, and the payment screen opens only after payment modes have been fetched.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import logging.core.AppLogger;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCPlansActivity;
import com.fenrorio.cube.activities.CCNewPaymentActivity;
import com.fenrorio.cube.activities.CCSelectMultipleContactActivity;
import com.fenrorio.cube.activities.CCSelectProviderActivity;
import com.fenrorio.cube.adapters.RechargeReminderAdapter;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.AutoOperatorTable;
import com.fenrorio.cube.database.QuickReminderTable;
import com.fenrorio.cube.interfaces.ProvidersCallback;
import com.fenrorio.cube.interfaces.QuickReminderCallback;
import com.fenrorio.cube.model.ContactInfo;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;
import com.fenrorio.cube.parser.operators.OperatorsParser;
import com.fenrorio.cube.parser.operators.ProvidersParser;
import com.fenrorio.cube.provider.ProviderFetcher;
import com.fenrorio.cube.request.QuickReminderLoader;
import com.fenrorio.cube.utils.AutoOperatorDetector;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.MessageHelper;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomTextInputLayout;
import com.fenrorio.cube.widgets.CustomTextView;
import com.fenrorio.cube.widgets.DynamicEditText;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;
import com.garmerex.library.analytics.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickPayMobileFragment extends Fragment implements RechargeReminderAdapter.ProviderSelectionListener {
    @Bind(R.id.prepaidMobile) LinearLayout prepaidMobile;
    @Bind(R.id.postpaidMobile) LinearLayout postpaidMobile;
    @Bind(R.id.mobileProviderText) CustomTextView mobileProviderText;
    @Bind(R.id.mobileProviderPicker) CustomTextView mobileProviderPicker;
    @Bind(R.id.mobileContactEditText) DynamicEditText mobileContactEditText;
    @Bind(R.id.mobileContactEditTextLayout) CustomTextInputLayout mobileContactEditTextLayout;
    @Bind(R.id.mobileAmountEditText) DynamicEditText mobileAmountEditText;
    @Bind(R.id.mobileAmountEditTextLayout) CustomTextInputLayout mobileAmountEditTextLayout;
    @Bind(R.id.mobileContactPicker) ImageView mobileContactPicker;
    @Bind(R.id.mobilePlanPicker) CustomTextView mobilePlanPicker;
    @Bind(R.id.mobileTextFieldLayout) LinearLayout mobileTextFieldLayout;
    @Bind(R.id.mobileRechargeButton) CustomButton mobileRechargeButton;
    @Bind(R.id.reminderlist_mobile) RecyclerView reminderlist_mobile;


    /**
     * Product code for the current mode: prepaid or postpaid phone, or the slug passed in by a
     * tapped reminder.
     */
    private String categorySlug;
    /**
     * Parameter keys in the order they were added. `validateInputs` and `onProviderSelected`
     * rebuild these and `parameterValues`, and the recharge step joins and encodes them into the
     * account record.
     */
    private ArrayList<String> parameterKeys = new ArrayList<>();
    private HashMap<String, String> parameterValues = new HashMap<>();
    private String selectedMobileNo;
    /**
     * The last non-empty contact selection, sent back to the contact picker so it can show the
     * previous choice.
     */
    private ArrayList<ContactInfo> selectedContacts = new ArrayList<>();
    private SelectedProvider selectedProvider;
    /**
     * The constraint list from the last applied provider. It is stored here; the fields themselves
     * are set up directly in `applyFieldConstraints`.
     */
    private List<FieldConstraintParser> fieldConstraints;
    private String providerName;
    private String circleName;
    private View rootView;
    private ProvidersParser providersParser;
    /**
     * Set to true only by the operator auto-detection listener, and cleared when the provider is
     * reset or picked manually. It is sent as "operatorAutofill" in the payment event.
     */
    private boolean operatorChanged;

    /**
     * Watches the number field and reports a detected operator to `operatorListener`. It must
     * exist before `showPrepaidMode` or `showPostpaidMode` runs, because both call it.
     */
    private AutoOperatorDetector operatorDetector;
    private QuickReminderCallback quickReminderCallback;


    /**
     * The order of steps matters. Views are bound first, then the reminder callback and detector
     * are created, and only then is prepaid mode applied, since that step uses the detector.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_quickpay_mobile, container, false);
        ButterKnife.bind(this, rootView);

        categorySlug = BillCategory.getProductCode(BillCategory.PHONE,true);

        setupReminderList();

        initOperatorDetector();

        showPrepaidMode();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads reminders on every resume, so the list reflects payments made on screens opened
        // from here.
        refreshReminders();
    }

    /**
     * Builds the callback once. `refreshReminders` reuses it for each load, and every successful
     * load replaces the adapter with a new one.
     */
    private void setupReminderList() {
        reminderlist_mobile.setLayoutManager(new LinearLayoutManager(getActivity()));
        reminderlist_mobile.setHasFixedSize(true);

        quickReminderCallback = new QuickReminderCallback() {
            @Override
            public void onRemindersLoaded(List<QuickReminderTable> reminders) {
                try {
                    // The fragment itself is passed as the selection listener, so a tapped
                    // reminder arrives in `onProviderSelected`.
                    RechargeReminderAdapter rechargeReminderAdapter = new RechargeReminderAdapter(getActivity(), reminders, QuickPayMobileFragment.this);
                    reminderlist_mobile.setAdapter(rechargeReminderAdapter);
                } catch (Exception e) {
                    AppLogger.error(e.getMessage());
                }
            }

            @Override
            public void onReminderError(String message) {
                MessageHelper.showPersistentMessage(getActivity(),message,true);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The tapped view's id picks the mode; any id other than postpaid falls through to prepaid.
     */
    @OnClick({R.id.prepaidMobile, R.id.postpaidMobile})
    public void onPrePostToggle(View view) {

        if (view.getId()==R.id.postpaidMobile){
            showPostpaidMode();
        }else {
            showPrepaidMode();
        }
        mobileContactEditTextLayout.invalidate();
    }

    /**
     * Prepaid mode shows the reminder list and relabels the button. Switching modes always
     * discards the chosen provider, because providers depend on the product code.
     */
    private void showPrepaidMode() {

        mobileRechargeButton.setText("Recharge");
        reminderlist_mobile.setVisibility(View.VISIBLE);
        mobilePlanPicker.setVisibility(View.VISIBLE);

        prepaidMobile.setSelected(true);
        postpaidMobile.setSelected(false);

        categorySlug = BillCategory.getProductCode(BillCategory.PHONE,true);
        // This reset runs after the line above and hides the plan picker again. The picker only
        // reappears once a provider's constraints include a "plan" key.
        resetProviderSelection();

        // Auto-detection is turned back on here because a manual provider pick turns it off.
        operatorDetector.setAutoDetectEnabled(true);
        operatorDetector.setMobileNumber(categorySlug);
    }

    private void refreshReminders() {
        QuickReminderLoader.loadQuickReminders(getActivity(), quickReminderCallback, BillCategory.PHONE);
    }

    /**
     * Postpaid mode hides the reminders and plans and asks the detector to work against the
     * postpaid product code.
     */
    private void showPostpaidMode(){

        mobileRechargeButton.setText("Pay Bill");
        reminderlist_mobile.setVisibility(View.GONE);
        mobilePlanPicker.setVisibility(View.GONE);

        prepaidMobile.setSelected(false);
        postpaidMobile.setSelected(true);

        categorySlug = BillCategory.getProductCode(BillCategory.PHONE,false);
        resetProviderSelection();

        operatorDetector.setAutoDetectEnabled(true);
        operatorDetector.setMobileNumber(categorySlug);
    }

    /**
     * Clears every trace of the chosen operator so that validation and the plan picker treat it as
     * unset. `operatorChanged` goes back to false so a later payment event does not report an
     * autofill.
     */
    private void resetProviderSelection() {
        mobilePlanPicker.setVisibility(View.GONE);

        providerName = null;
        circleName = null;
        selectedProvider = null;
        operatorChanged = false;

        mobileProviderText.setText(getString(R.string.hint_mobile_select_provider));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Shows the provider as the name alone when the circle name is empty, or as "name - circle"
     * otherwise. For example, name "A" and circle "B" display as "A - B". An empty circle leaves
     * `circleName` null, which blocks `onMobilePlanPicker`.
     */
    private void applyFieldConstraints(ArrayList<FieldConstraintParser> fieldConstraints, SelectedProvider selectedProvider) {
        this.fieldConstraints = fieldConstraints;
        this.selectedProvider = selectedProvider;
        if (selectedProvider.getCircleName().equals("")){
            this.mobileProviderText.setText(selectedProvider.getProviderName());
            providerName = selectedProvider.getProviderName();
            circleName = null;
        }else{
            this.mobileProviderText.setText(selectedProvider.getProviderName()+" - "+selectedProvider.getCircleName());
            providerName = selectedProvider.getProviderName();
            circleName = selectedProvider.getCircleName();
        }

        // Key names are matched case-insensitively, so "Value", "VALUE" and "value" all configure
        // the amount field. Keys that match none of the three branches are ignored.
        for (FieldConstraintParser fieldConstraintParser : fieldConstraints) {
            AppLogger.verbose(fieldConstraintParser.toString());
            AppLogger.verbose("getDisplayLabel : " + fieldConstraintParser.getDisplayLabel());
            AppLogger.verbose("getParameterKey : " + fieldConstraintParser.getParameterKey());
            AppLogger.verbose("getPrefixes : " + fieldConstraintParser.getPrefixes());
            AppLogger.verbose("getType : " + fieldConstraintParser.getType());

            String keyName = fieldConstraintParser.getParameterKey();
            if (keyName.toLowerCase().equals("value")) {
                AppLogger.verbose("Set FieldConstraints For Amount using : " + keyName);
                // A provider with a fixed amount makes the amount field neither enabled nor
                // focusable, so only `onActivityResult` or a reminder can fill it.
                if (fieldConstraintParser.getEditable()) {
                    this.mobileAmountEditText.setEnabled(true);
                    this.mobileAmountEditText.setFocusable(true);
                } else {
                    this.mobileAmountEditText.setEnabled(false);
                    this.mobileAmountEditText.setFocusable(false);
                }
                // The key name stored on the field is what `validateInputs` later uses as the
                // parameter key for the amount.
                this.mobileAmountEditText.setKeyName(keyName);
                this.mobileAmountEditText.setConstraints(fieldConstraintParser);
                this.mobileAmountEditText.setTextFontStyle(3);

            } else if (keyName.toLowerCase().equals("plan")) {
                this.mobilePlanPicker.setVisibility(View.VISIBLE);
            }else if (keyName.toLowerCase().equals("prepaidMobileNumber".toLowerCase())
                    || keyName.toLowerCase().equals("postpaidMobileNumber".toLowerCase())){

                // Either the prepaid or the postpaid number key configures the number field, so
                // the same field serves both modes.
                this.mobileContactEditText.setKeyName(keyName);
                this.mobileContactEditText.setConstraints(fieldConstraintParser);
                this.mobileContactEditText.setTextFontStyle(3);
            }
        }
    }

    /**
     * Opens the provider chooser for the product code of the current mode. The result comes back
     * under request code 1001.
     */
    @OnClick({R.id.mobileProviderText, R.id.mobileProviderPicker})
    public void onMobileProviderPicker() {
        AnalyticsTracker.getInstance().queueEvent(new ClickEvent()
                .setModule("QuickPay Mobile")
                .setClickedView("Operator Picker")
                .addDefaults());

        Intent providerPickerIntent = new Intent(getActivity(), CCSelectProviderActivity.class);
        providerPickerIntent.putExtra("is_from_quick_pay",true);
        // The mode is read from the prepaid row's selected state rather than from `categorySlug`,
        // because a tapped reminder can change `categorySlug`.
        if (prepaidMobile.isSelected()){
            providerPickerIntent.putExtra("slug", BillCategory.getProductCode(BillCategory.PHONE,true));
        }else {
            providerPickerIntent.putExtra("slug", BillCategory.getProductCode(BillCategory.PHONE,false));
        }
        getActivity().startActivityForResult(providerPickerIntent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("onActivityResult");
        // Cancelled or empty results are handed straight to the superclass, so every case below
        // can assume `data` is non-null.
        if (resultCode != Activity.RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        AppLogger.debug("onActivityResult:RESULT_OK ");
        switch (requestCode) {
            case 112:
                // A plan chosen in the plans screen only fills the amount. The cursor is then
                // moved to the end of the new text.
                String amount = data.getStringExtra("amount");
                this.mobileAmountEditText.setText(amount);
                this.mobileAmountEditText.setSelection(this.mobileAmountEditText.getText().length());
                break;
            case 1001:
                AppLogger.debug("onActivityResult:requestCode: 1001");
                // The provider result carries both the chosen provider and its constraints, so the
                // fields are reconfigured without another fetch.
                ArrayList<FieldConstraintParser> fieldConstraints = data.getParcelableArrayListExtra("field_constraints");
                SelectedProvider provider = data.getParcelableExtra("selected_provider");
                applyFieldConstraints(fieldConstraints, provider);
                // A manual pick turns auto-detection off so the detector does not override it.
                // Because the provider was not autofilled, the flag is cleared.
                operatorDetector.setAutoDetectEnabled(false);
                operatorChanged = false;
                break;
            case 199:
                ArrayList<ContactInfo> contacts = data.getParcelableArrayListExtra("extra_selected");
                // A null list leaves the field untouched. An empty list blanks the number but
                // keeps the previous `selectedContacts`. A non-empty list replaces the selection
                // and fills in the first contact's number.
                if (contacts != null) {
                    if (contacts.size() > 0) {
                        selectedContacts.clear();
                        selectedContacts.addAll(contacts);
                        selectedMobileNo = contacts.get(0).getValidMobileNo();
                    } else
                        selectedMobileNo = "";
                    this.mobileContactEditText.setText(selectedMobileNo);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Plans need both an operator and a circle. A provider with an empty circle name therefore
     * gets the "select provider" alert, just as having no provider does.
     */
    @OnClick(R.id.mobilePlanPicker)
    public void onMobilePlanPicker() {
        if (providerName == null || circleName == null) {
            CommonUtils.showAlertDialog(getActivity(), getString(R.string.msg_please_select_provider), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (ConnectivityChecker.isOnline(getActivity())) {

            AnalyticsTracker.getInstance().queueEvent(new ClickEvent()
                    .setModule("QuickPay Mobile")
                    .setClickedView("Plans")
                    .addDefaults());

            // Plans are opened only when `CCPlansActivity` resolves ids for both the provider code
            // and the circle code. Otherwise a "No Plans Found" dialog is shown. The chosen plan
            // returns under request code 112.
            if (CCPlansActivity.getOperatorId(selectedProvider.getProviderCode()) != null && CCPlansActivity.getCircleId(selectedProvider.getCircleCode())!=null){
                Intent mobilePlanIntent = new Intent(getActivity(), CCPlansActivity.class);
                mobilePlanIntent.putExtra("category_type", BillCategory.PHONE.toString());
                mobilePlanIntent.putExtra("provider_slug", selectedProvider.getProviderCode());
                mobilePlanIntent.putExtra("circle_slug", selectedProvider.getCircleCode());
                getActivity().startActivityForResult(mobilePlanIntent, 112);
            } else{
                CommonUtils.showMessageDialog(getActivity(), "No Plans Found");
            }
        } else {
            // When offline, an app-wide broadcast is sent instead of showing a local message.
            getActivity().sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
        }
    }

    @OnClick(R.id.mobileContactPicker)
    public void onMobileContactPicker() {
        AnalyticsTracker.getInstance().queueEvent(new ClickEvent()
                .setModule("QuickPay Mobile")
                .setClickedView("Contact Picker")
                .addDefaults());

        Intent intent = new Intent(getActivity(), CCSelectMultipleContactActivity.class);
        // The previous selection is sent so the picker can preselect it. The result returns under
        // request code 199.
        intent.putParcelableArrayListExtra("extra_prev_selection", selectedContacts);
        intent.putExtra("extra_max_selection", false);
        getActivity().startActivityForResult(intent, 199);
    }

    /**
     * Nothing happens unless the fragment is attached and `validateInputs` passes. A
     * `NullPointerException` or `IllegalStateException` anywhere in this flow is logged instead of
     * crashing.
     */
    @OnClick(R.id.mobileRechargeButton)
    public void onMobileRechargeClicked() {
        try {
            if (isAdded() && validateInputs()) {
                if (ConnectivityChecker.isOnline(getActivity())) {
                    SessionManager sessionManager = new SessionManager(getActivity());
                    String userName=((BaseApplication)getActivity().getApplication()).getDisplayName();
                    String userEmail = ((BaseActivity)getActivity()).getUserEmail();
                    // Parsing the amount relies on `validateInputs` having already accepted the
                    // amount field.
                    double amount = Double.parseDouble(mobileAmountEditText.getText().toString());
                    // The account type follows the prepaid row's selection state, as does the paid
                    // flag set on the holder below.
                    String accountType = prepaidMobile.isSelected() ? "prepaid" : "postpaid";
                    AccountTable account = new AccountTable(accountType,selectedProvider.getCircleName(),
                            BillCategory.PHONE.toString(), selectedProvider.getProviderName(), BillCategory.getProductCode(BillCategory.PHONE,prepaidMobile.isSelected()),
                            selectedProvider.getProviderCode(),selectedProvider.getOptionCode1(),selectedProvider.getOptionCode2(), selectedProvider.getCircleCode(),
                            CommonUtils.joinWithComma(parameterKeys), CommonUtils.buildQueryString(parameterValues));
                    // The boolean passed here is true when the encoded parameter string has no key
                    // pairs, which `AccountTable.hasKeyPairValues` decides.
                    OrderDataHolder holder = new OrderDataHolder(userName, userEmail, BillCategory.PHONE.toString(), amount, "",!AccountTable.hasKeyPairValues(CommonUtils.buildQueryString(parameterValues)),true);
                    holder.setPaid(prepaidMobile.isSelected());
                    holder.setAccount(account);
                    holder.setMobile(((BaseActivity)getActivity()).getUserMobile());
                    final String amountString = mobileAmountEditText.getText().toString();
                    try {
                        Event event = new Event("QuickPay Mobile");
                        event.put("type", holder.getAccount().getType());
                        event.put("mobileNumber", mobileContactEditText.getText().toString());
                        event.put("operator", selectedProvider.getProviderCode());
                        event.put("circle", selectedProvider.getCircleCode());
                        event.put("amount", amountString);
                        // Records whether the current operator was set by auto-detection rather
                        // than chosen by hand.
                        event.put("operatorAutofill", String.valueOf(operatorChanged));

                        AnalyticsTracker.getInstance().queueEvent(event);

                        // The intent is prepared now, but it is started only from the fetch
                        // callback below, once payment modes are attached. If the fetch fails, an
                        // alert is shown and the payment screen is never opened.
                        final Intent paymentIntent = new Intent(getActivity(), CCNewPaymentActivity.class);
                        paymentIntent.putExtra("PAYMENT_DATA_HOLDER", holder);
                        paymentIntent.putExtra("amount", amountString);
                        paymentIntent.putExtra("COLOR_PRIMARY", "#E45641");
                        paymentIntent.putExtra("COLOR_TAB", "#E45641");
                        paymentIntent.putExtra("COLOR_TAB_INDICATOR", "#803125");

                        // Payment modes are fetched before the payment screen is opened
                        ProviderFetcher.fetchProvider(getActivity(), BillCategory.getProductCode(BillCategory.fromLabel(holder.getProductName()), holder.isPaid()), new ProvidersCallback() {
                            @Override
                            public void onProvidersLoaded(String slugUesd, ProvidersParser providersParser) {
                                paymentIntent.putExtra("PAYMENT_OPTIONS",providersParser.paymentModes);
                                getActivity().startActivity(paymentIntent);
                            }
                            @Override
                            public void onProvidersError(String error) {
                                CommonUtils.showAlertDialog(getActivity(),getString(R.string.err_msg_try_after_sometime),null);
                            }
                        },true);
                    } catch (Exception ex) {
                        // Any failure while building the event or the intent is logged, and no
                        // payment screen opens.
                        AppLogger.error("Exception", ex);
                    }

                } else {
                    getActivity().sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
                }
            }
        }catch(NullPointerException | IllegalStateException ex){
            AppLogger.error(Log.getStackTraceString(ex));
        }
    }

    /**
     * The checks run in order (provider, then number, then amount), and only the first failure is
     * shown as a snackbar. On success the parameter collections are rebuilt, with the amount key
     * first and the number key second. For example, keys "value" and "prepaidMobileNumber" produce
     * the list [value, prepaidMobileNumber] and a map from each key to its field text.
     */
    private boolean validateInputs() {
        if (selectedProvider==null)
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.err_selectProvider), Snackbar.LENGTH_LONG).show();
        else if (!mobileContactEditText.validate())
            Snackbar.make(getActivity().findViewById(android.R.id.content), this.mobileContactEditText.getErrorMsg(), Snackbar.LENGTH_LONG).show();
        else if (!mobileAmountEditText.validate())
            Snackbar.make(getActivity().findViewById(android.R.id.content), this.mobileAmountEditText.getErrorMsg(), Snackbar.LENGTH_LONG).show();
        else {
            // Both collections are cleared first so that keys from a previous attempt or a
            // reminder do not carry over.
            parameterKeys.clear();
            parameterValues.clear();

            this.parameterKeys.add(mobileAmountEditText.getKeyName());
            AppLogger.error("mobileAmountEditText:: "+mobileAmountEditText.getKeyName());
            this.parameterValues.put(mobileAmountEditText.getKeyName(), mobileAmountEditText.getText().toString());

            this.parameterKeys.add(mobileContactEditText.getKeyName());
            AppLogger.error("mobileContactEditText:: "+mobileContactEditText.getKeyName());
            this.parameterValues.put(mobileContactEditText.getKeyName(), mobileContactEditText.getText().toString());

            return true;
        }
        return false;
    }

    /**
     * When providers load, this stores the parsed result in `providersParser`; on error it shows
     * the message as a snackbar on the root view.
     */
    ProvidersCallback providerListener = new ProvidersCallback() {
        @Override
        public void onProvidersLoaded(String slugUesd, ProvidersParser providersParser) {
            QuickPayMobileFragment.this.providersParser = providersParser;
        }
        @Override
        public void onProvidersError(String error) {
            Snackbar.make(QuickPayMobileFragment.this.rootView, error, Snackbar.LENGTH_LONG).show();
        }
    };

    /**
     * The detector reads `categorySlug` as it stands at creation, which is the prepaid code set
     * just before in `onCreateView`.
     */
    private void initOperatorDetector() {
        operatorDetector = new AutoOperatorDetector(getActivity(),categorySlug, mobileContactEditText,operatorListener);
    }

    AutoOperatorDetector.OnOperatorDetectedListener operatorListener = new AutoOperatorDetector.OnOperatorDetectedListener() {
        @Override
        public void onOperatorDetected(AutoOperatorTable operatorCode, String operatorName, SelectedProvider selectedProvider, OperatorsParser operatorsParser) {
            // Detection results that arrive after the fragment is detached are ignored.
            if (isAdded()) {
                AppLogger.debug("Operator:" + operatorName);
                // A detection counts only when the number typed so far still starts with the
                // operator's range. Any other result, including a null operator code, resets the
                // provider.
                if (operatorCode != null && QuickPayMobileFragment.this.mobileContactEditText.getText().toString().startsWith(operatorCode.getRange())) {
                    // Constraints are re-applied only when the detected name differs from the
                    // label on screen, so repeated detections of the same operator do not
                    // reconfigure the fields.
                    if (!TextUtils.equals(operatorName, QuickPayMobileFragment.this.mobileProviderText.getText().toString())) {
                        AppLogger.debug("operator changed");
                        operatorChanged =true;
                        applyFieldConstraints(operatorsParser.fieldConstraints, selectedProvider);
                    }
                } else
                    resetProviderSelection();
            }
        }
    };

    /**
     * Called when a reminder is tapped. The provider, product code and parameters are taken from
     * the reminder straight away. The fields are filled only after the provider list for that
     * product code has loaded.
     */
    @Override
    public void onProviderSelected(final SelectedProvider selectedProvider, final String categorySlug, String parameterKeys, final String parameterValue, final String amount) {
        QuickPayMobileFragment.this.selectedProvider = selectedProvider;
        QuickPayMobileFragment.this.categorySlug = categorySlug;

        // The reminder's comma-separated keys replace the current list. Its query-string values
        // replace the map with a newly parsed one.
        QuickPayMobileFragment.this.parameterKeys.clear();
        QuickPayMobileFragment.this.parameterKeys.addAll(CommonUtils.splitCommaList(parameterKeys));

        QuickPayMobileFragment.this.parameterValues = CommonUtils.parseQueryString(parameterValue);

        ProviderFetcher.fetchProvider(getActivity(), categorySlug, new ProvidersCallback() {
            @Override
            public void onProvidersLoaded(String slugUesd, ProvidersParser providersParser) {
                // A null amount field means the view has already been unbound, so the late
                // callback does nothing.
                if (QuickPayMobileFragment.this.mobileAmountEditText == null) {
                    return;
                }
                // The first operator whose code equals the reminder's provider code supplies the
                // constraints. If none matches, the fields keep their current setup, but the
                // amount and number are still filled in.
                for (OperatorsParser operatorsParser : providersParser.operators) {
                    if (operatorsParser.code.equals(QuickPayMobileFragment.this.selectedProvider.getProviderCode())) {
                        ArrayList<FieldConstraintParser> fieldConstraintsParsers = operatorsParser.fieldConstraints;
                        applyFieldConstraints(fieldConstraintsParsers, QuickPayMobileFragment.this.selectedProvider);
                        break;
                    }
                }
                QuickPayMobileFragment.this.mobileAmountEditText.setText(amount);
                // The number field is filled with the customer id pulled from the reminder's query
                // string, and the analytics event reads that value back.
                QuickPayMobileFragment.this.mobileContactEditText.setText(CommonUtils.getCustomerIdFromQuery(parameterValue));

                Event event = new Event("Recommendation Utilized");
                event.put("category", categorySlug);
                event.put("number", QuickPayMobileFragment.this.mobileContactEditText.getText().toString());
                event.put("operator", selectedProvider.getProviderCode());
                event.put("circle", selectedProvider.getCircleCode());
                event.put("amount", amount);

                AnalyticsTracker.getInstance().queueEvent(event);
            }

            @Override
            public void onProvidersError(String error) {
                // A failed fetch shows a generic persistent message. The fields stay unchanged,
                // even though the provider and parameters were already replaced above.
                MessageHelper.showPersistentMessage(getActivity(),getString(R.string.err_msg_somethingWrong), true);
            }
        },true);
    }
}
