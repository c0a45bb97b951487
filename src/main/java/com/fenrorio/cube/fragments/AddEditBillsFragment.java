/*
 * Drives the add and edit screen for a bill account hosted by the easy-bills activity. Once the
 * activity exists, it picks an operator's field constraints based on whether the screen came from
 * an SMS, is editing a stored account or is new. It builds one input per constraint into a
 * container and collects the submitted inputs in dynamicFields. Save-and-pay and set-reminder both
 * run collectFormData into billData, then optional validation or card vaulting, and end in
 * payment, a reminder dialog for new accounts, or an in-place update. Provider, plan and contact
 * choices come back through onActivityResult and rebuild or fill the fields.
 */
package com.fenrorio.cube.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCContactPickerActivity;
import com.fenrorio.cube.activities.CCEasyBillsAddEditReminderActivity;
import com.fenrorio.cube.activities.CCPlansActivity;
import com.fenrorio.cube.activities.CCNewPaymentActivity;
import com.fenrorio.cube.activities.CCSelectProviderActivity;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.AutoOperatorTable;
import com.fenrorio.cube.queue.QueueManager;
import com.fenrorio.cube.provider.ProviderFetcher;
import com.fenrorio.cube.request.ReminderForm;
import com.fenrorio.cube.request.ReminderGenerator;
import com.fenrorio.cube.request.TransactionState;
import com.fenrorio.cube.interfaces.FieldConstraintsCallback;
import com.fenrorio.cube.interfaces.ProvidersCallback;
import com.fenrorio.cube.interfaces.ValidationCallback;
import com.fenrorio.cube.model.ContactInfo;
import com.fenrorio.cube.model.ReminderAutoFillData;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.model.SmsDataModel;
import com.fenrorio.cube.model.VaultToken;
import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.orders.OrderValidator;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;
import com.fenrorio.cube.parser.operators.OperatorsParser;
import com.fenrorio.cube.parser.operators.ProvidersParser;
import com.fenrorio.cube.parser.operators.ValidationResponseParser;
import com.fenrorio.cube.smsParsing.SmsReaderPreferences;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.utils.AutoOperatorDetector;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.MessageHelper;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.utils.analytics.MixpanelTracker;
import com.fenrorio.cube.vault.Hint;
import com.fenrorio.cube.vault.VaultCard;
import com.fenrorio.cube.vault.VaultInputObject;
import com.fenrorio.cube.vault.VaultManager;
import com.fenrorio.cube.vault.VaultTokenCallback;
import com.fenrorio.cube.widgets.CustomButton;
import com.fenrorio.cube.widgets.CustomEditText;
import com.fenrorio.cube.widgets.CustomTextInputLayout;
import com.fenrorio.cube.widgets.CustomTextView;
import com.fenrorio.cube.widgets.DynamicCreditCardEditText;
import com.fenrorio.cube.widgets.DynamicEditText;
import com.fenrorio.cube.widgets.DynamicExpiryEditText;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.core.AppLogger;

/**
 * onProviderFieldsLoaded is both the callback entry point and the internal path that
 * onActivityCreated and provider-picker results use to rebuild the form.
 */
public class AddEditBillsFragment extends Fragment implements FieldConstraintsCallback {

    /**
     * Request codes for the three child screens this fragment launches. onActivityResult switches
     * on them, so each must stay distinct.
     */
    private static final int RESULT_CODE_CHANGE_PROVIDER = 197;
    private static final int RESULT_CODE_AMOUNT = 198;
    private static final int CONTACT_PICKER_REQUEST = 199;

    /**
     * The provider currently chosen, coming from the picker result, the single-operator default,
     * the stored account or detection from the typed number. Null means none is chosen yet, and
     * collectFormData rejects that.
     */
    private SelectedProvider selectedProvider;
    private BillCategory categoryType;
    /**
     * Each collectFormData call builds a fresh instance, and later steps add card details and
     * reminder params to it. Every save, update and payment path reads from it.
     */
    private TransactionState billData;
    /**
     * Built either over the inline reminder views in populateFromAccount (edit mode) or over the
     * dialog views in showReminderDialog. The edit-mode branch of saveOrShowReminderDialog relies
     * on the inline one already existing.
     */
    private ReminderForm reminderHelper;
    private AlertDialog reminderDialog;
    /**
     * collectFormData clears and refills these in field order, then hands them to billData.
     */
    private ArrayList<String> submittedKeys = new ArrayList<>();
    private HashMap<String, String> submittedValues = new HashMap<>();
    /**
     * -1 marks a value the stored account did not provide. populateFromAccount overwrites these
     * from the account where present and passes them to restoreSelection as they are.
     */
    private int reminderOn = -1;
    private int repeatOnMonthly = -1;
    private int repeatOnWeekly = -1;
    private Intent paymentIntent;
    /**
     * Every input whose text is submitted, in creation order, rebuilt empty on each addFieldViews
     * call. The amount input is registered here even though its view is static in the layout.
     */
    private ArrayList<DynamicEditText> dynamicFields;
    /**
     * Bottom margin in pixels below each generated field, recomputed on every build.
     */
    private int fieldSpacing;
    private AutoOperatorDetector fieldsListener;
    /**
     * Kept across field rebuilds, so createContactPickerField can carry the previously typed
     * number into the new view and contact-picker results know where to write.
     */
    private DynamicEditText contactNumberEditText;
    /**
     * Either the mobile-specific or the general field layout, fixed in onActivityCreated by
     * category. All generated field views are added here.
     */
    LinearLayout fieldsContainer;
    private ArrayList<String> hiddenParameterKeys;
    private ArrayList<String> contactFieldKeys;
    private ArrayList<String> hiddenKeysLower;
    /**
     * The timestamp hint created for a new vault request. It is read again inside the success
     * callback, so it must stay the same between the two.
     */
    private String vaultHintValue;
    /**
     * Set when the amount came back from the plans screen, and reported with the new-bill
     * analytics event.
     */
    private boolean amountFromPlans;

    @Bind(R.id.prepaidType)
    LinearLayout prepaidTypeTab;

    @Bind(R.id.postpaidType)
    LinearLayout postpaidTypeTab;

    @Bind(R.id.prepaidPostpaidTab)
    LinearLayout prepaidPostpaidTab;

    @Bind(R.id.providerEditText)
    CustomEditText providerEditText;

    @Bind(R.id.layout_easyBills_fields)
    LinearLayout layoutEasyBillsFields;

    @Bind(R.id.layout_easyBills_fields_mobile_upside)
    LinearLayout layoutEasyBillsFieldsForMobile;

    @Bind(R.id.layout_reminder_fields)
    LinearLayout layoutReminderFields;

    @Bind(R.id.amountEditText)
    DynamicEditText amountEditText;

    @Bind(R.id.amountEditTextLayout)
    CustomTextInputLayout amountEditTextLayout;

    @Bind(R.id.planPickerTextView)
    CustomTextView planPickerTextView;

    @Bind(R.id.amountLayout)
    RelativeLayout amountLayout;

    @Bind(R.id.nickNameEditText)
    CustomEditText nickNameEditText;

    @Bind(R.id.button_set_reminder)
    CustomButton buttonSetReminder;

    @Bind(R.id.button_save_pay)
    CustomButton buttonSavePay;

    @Bind(R.id.button_delete)
    CustomButton buttonDelete;


    @Bind(R.id.buttonLayouts)
    LinearLayout buttonLayouts;

    @Bind(R.id.buttonLayouts_relative)
    RelativeLayout buttonLayouts_relative;

    @Bind(R.id.dividerLine_add_edit_bill)
    View dividerLine_add_edit_bill;

    @Bind(R.id.repeat_spinner)
    Spinner repeatSpinner;

    @Bind(R.id.layout_frequency_type)
    LinearLayout layoutFrequencyType;

    @Bind(R.id.repeat_on_tv)
    CustomTextView repeatOnTv;

    @Bind(R.id.editText_start_from)
    CustomEditText editTextStartFrom;

    @Bind(R.id.repeat_on_weekly_spinner)
    Spinner repeatOnWeeklySpinner;

    @Bind(R.id.repeat_on_monthly_spinner)
    Spinner repeatOnMonthlySpinner;

    @Bind(R.id.repeat_date)
    Spinner repeatDate;

    @Bind(R.id.repeat_month)
    Spinner repeatMonth;

    @Bind(R.id.layout_date_month)
    LinearLayout layoutDateMonth;

    @Bind(R.id.layout_frequency_date)
    LinearLayout layoutFrequencyDate;

    @Bind(R.id.nickNameTextInputLayout)
    CustomTextInputLayout nickNameTextInputLayout;

    @Bind(R.id.repeat_tv)
    CustomTextView repeatTv;

    /**
     * Set when number-based detection fills in the provider, and sent with the new-bill event.
     */
    private boolean operatorAutofilled;
    private boolean amountFieldAdded;
    private String placeholder = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_edit_bills, container, false);
        // Binding here fills every @Bind field before onActivityCreated reads them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Reset on each creation so the analytics flags describe only this screen instance.
            operatorAutofilled = false;
            amountFromPlans = false;
            ((CCEasyBillsAddEditReminderActivity) getActivity()).setProviderListener(this);

            // INVISIBLE keeps the row's space in the layout while it is hidden; createAmountField
            // shows it only when a value constraint exists.
            amountLayout.setVisibility(View.INVISIBLE);

            OperatorsParser operator;
            ProvidersParser parser = getEasyBillsActivity().getProvidersParser();
            categoryType = getEasyBillsActivity().getBillType();
            // Phone, data card and landline use the mobile field layout, and every other category
            // uses the general one. This must be set before onProviderFieldsLoaded clears and
            // fills the container.
            if (categoryType==BillCategory.PHONE||categoryType==BillCategory.DATA_CARD||categoryType==BillCategory.LAND_LINE)
                fieldsContainer = layoutEasyBillsFieldsForMobile;
            else
                fieldsContainer = layoutEasyBillsFields;
            if (getEasyBillsActivity().isBillable()) {
                prepaidPostpaidTab.setVisibility(View.VISIBLE);
            } else {
                prepaidPostpaidTab.setVisibility(View.GONE);
            }
            // Selects the tab that matches the activity's prepaid flag. collectFormData later
            // reads this selected state as the bill type.
            updatePrePostTabs(getEasyBillsActivity().isPrepaid());

            // From an SMS, the reminder section is hidden and the last operator supplies both the
            // provider and the fields, with fromLocal true so autofill data is applied. An empty
            // operator list makes get(-1) throw, which lands in the catch below.
            if (getEasyBillsActivity().isFromSms()) {
                layoutReminderFields.setVisibility(View.GONE);
                int size = parser.operators.size();
                SelectedProvider selectedProvider = new SelectedProvider();
                operator = parser.operators.get(size - 1);
                selectedProvider.setProviderCode(operator.code);
                selectedProvider.setProviderName(operator.name);
                onProviderFieldsLoaded(operator.fieldConstraints, selectedProvider, true);

            } else if (getEasyBillsActivity().isEditMode()) {
                // In edit mode the stored provider is matched to an operator by code. If nothing
                // matches, no fields are built and only a snackbar is shown.
                layoutReminderFields.setVisibility(View.VISIBLE);
                SelectedProvider selectedProvider = getEasyBillsActivity().getSelectedProvider();
                operator = findOperatorByProvider(selectedProvider);
                if (operator != null) {
                    onProviderFieldsLoaded(operator.fieldConstraints, selectedProvider, false);
                } else {
                    CommonUtils.showSnackbar(getActivity().findViewById(android.R.id.content), "#Error: Operator not found");
                }
            } else {
                // For a new account with several operators, the first operator's constraints
                // render without a provider, so one must be picked or detected. With exactly one
                // operator, that operator becomes the provider directly, and its empty circle
                // values make the provider text show just the name.
                layoutReminderFields.setVisibility(View.GONE);
                if (parser.operators.size() > 1) {
                    onProviderFieldsLoaded(parser.operators.get(0).fieldConstraints, null, false);
                } else {
                    operator = parser.operators.get(0);
                    SelectedProvider selectedProvider = new SelectedProvider();
                    selectedProvider.setProviderCode(operator.code);
                    selectedProvider.setProviderName(operator.name);
                    selectedProvider.setCircleCode("");
                    selectedProvider.setCircleName("");
                    selectedProvider.setOptionCode1(operator.optionOneCode);
                    selectedProvider.setOptionCode2(operator.optionTwoCode);
                    onProviderFieldsLoaded(parser.operators.get(0).fieldConstraints, selectedProvider, false);
                }
            }
            CommonUtils.hideKeyboard(getActivity(), nickNameEditText);
        } catch (Exception e) {
            // Any setup failure, such as an empty operator list, is logged and reported as one
            // generic dialog.
            AppLogger.debug(Log.getStackTraceString(e));
            CommonUtils.showMessageDialog(getEasyBillsActivity(), "#Error[7]: Something looks wrong...");
        }
    }

    /**
     * Only a tap on the tab that is not already selected changes the activity flag and the tab
     * state; tapping the active tab does nothing.
     */
    @OnClick ({ R.id.postpaidType, R.id.prepaidType })
    public void onPrePostToggle(View v) {
        if(v.getId() == R.id.postpaidType && getEasyBillsActivity().isPrepaid()) {
            getEasyBillsActivity().setPrepaid(false);
            updatePrePostTabs(false);
        } else if (v.getId() == R.id.prepaidType && !getEasyBillsActivity().isPrepaid()) {
            getEasyBillsActivity().setPrepaid(true);
            updatePrePostTabs(true);
        }
    }

    /**
     * Keeps exactly one of the two tabs selected. collectFormData reads prepaidTypeTab's selected
     * state.
     */
    private void updatePrePostTabs(boolean isPrepaid) {
        prepaidTypeTab.setSelected(isPrepaid);
        postpaidTypeTab.setSelected(!isPrepaid);
    }

    /**
     * Assumes the host is the easy-bills activity; any other host fails the cast.
     */
    private CCEasyBillsAddEditReminderActivity getEasyBillsActivity() {
        return (CCEasyBillsAddEditReminderActivity) getActivity();
    }


    /**
     * Clears the container, records the selection and shows it as the provider name, or as name
     * plus " - " plus circle when a circle name is set. Fields are built only when there is a
     * selection, for phone, data card and landline, or for SMS data, so other categories show no
     * fields until a provider is picked.
     */
    @Override
    public void onProviderFieldsLoaded(ArrayList<FieldConstraintParser> list, SelectedProvider selection, boolean fromLocal) {
        fieldsContainer.removeAllViews();
        selectedProvider = selection;

        if (selection != null) {
            if (selection.getCircleName().equals("")) {
                providerEditText.setText(selection.getProviderName());
            } else {
                providerEditText.setText(selection.getProviderName() + " - " + selection.getCircleName());
            }
        } else {
            providerEditText.setText("");
        }

        if(selection != null || (categoryType == BillCategory.PHONE || categoryType ==BillCategory.DATA_CARD || categoryType==BillCategory.LAND_LINE || fromLocal))
            addFieldViews(list, fromLocal);


    }

    public SelectedProvider getSelectedProvider() {
        return selectedProvider;
    }

    /**
     * Builds one view per constraint in list order and skips ignored keys. It then sets the
     * buttons for edit or new mode and fills values from the stored account or from SMS autofill
     * data. Keys are lowercased before comparison, so "Plan" and "plan" behave alike.
     */
    private void addFieldViews(ArrayList<FieldConstraintParser> list, boolean fromLocal) {
        View child;
        // Converts the integer resource from dp to pixels using the screen density, then
        // truncates. For example, 4 at a density of 2.5 gives 10 px.
        fieldSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.int_5), getResources().getDisplayMetrics());
        dynamicFields = new ArrayList<>();
        amountFieldAdded = false;

        // The plan picker and the amount row start hidden on every rebuild; only plan and value
        // constraints reveal them.
        planPickerTextView.setVisibility(View.GONE);
        amountLayout.setVisibility(View.INVISIBLE);
        for (FieldConstraintParser parser : list) {
            String fieldName = parser.getParameterKey().toLowerCase();

            if (!isIgnoredField(fieldName)) {
                child = null;

                // A plan constraint only reveals the picker; it adds no input and no submitted
                // key.
                if (fieldName.equals("plan")) {
                    planPickerTextView.setVisibility(View.VISIBLE);

                } else if (fieldName.equals("value")) {
                    // Returns null because the amount input lives in the static layout; it is only
                    // reconfigured and registered.
                    child = createAmountField(parser);
                } else if (isContactField(fieldName)) {
                    AppLogger.debug("Contact Picker should show up");
                    child = createContactPickerField(parser);
                } else if (fieldName.equals("maskedcardnumber")) {
                    child = createCreditCardField(parser);

                } else if (fieldName.equals("expiry")) {
                    child = createExpiryField(parser);
                } else if (isHiddenField(fieldName)) {

                } else {
                    child = createTextField(parser);
                }

                // A null child means the key has no generated view: plan, amount and the hidden
                // vault keys.
                if (child != null) {
                    fieldsContainer.addView(child);
                }
            }

        }

        // Edit mode shows delete and reminder and loads the stored values. populateFromAccount
        // also creates reminderHelper, which the edit-mode save path needs.
        if(getEasyBillsActivity().isEditMode()){
            buttonLayouts_relative.setVisibility(View.VISIBLE);
            buttonDelete.setVisibility(View.VISIBLE);
            buttonSavePay.setVisibility(View.GONE);
            buttonSetReminder.setVisibility(View.VISIBLE);

            dividerLine_add_edit_bill.setVisibility(View.VISIBLE);
            populateFromAccount(getEasyBillsActivity().getAccount());
        }else{
            buttonLayouts_relative.setVisibility(View.VISIBLE);
            buttonDelete.setVisibility(View.GONE);
            buttonSavePay.setVisibility(View.VISIBLE);
            buttonSetReminder.setVisibility(View.VISIBLE);
            dividerLine_add_edit_bill.setVisibility(View.VISIBLE);
            // Two buttons share the row. When the operator does not take payments, save-and-pay
            // and its divider are hidden and the weight sum drops to 1, so the reminder button
            // fills the row.
            buttonLayouts.setWeightSum(2);
            if (getSelectedProvider() != null && !findOperatorByProvider(getSelectedProvider()).payment){
                buttonSavePay.setVisibility(View.GONE);
                dividerLine_add_edit_bill.setVisibility(View.GONE);
                buttonLayouts.setWeightSum(1);

            }

            // SMS autofill copies the amount, the contact number and the card number into their
            // matching fields. A note field takes the phone number when one is present, otherwise
            // the card number, and otherwise stays unchanged.
            if(fromLocal){
                ReminderAutoFillData reminderAutoFillData = getEasyBillsActivity().getAutoFillData();
                for(DynamicEditText dynamicEditText:dynamicFields){
                    String fieldName = dynamicEditText.getKeyName().toLowerCase();
                    if (fieldName.equals("value")) {
                        dynamicEditText.setText(reminderAutoFillData.getAmount());
                    }else {
                        if(isContactField(fieldName)){
                            dynamicEditText.setText(reminderAutoFillData.getPhoneNumber());
                        }else if(isMaskedCardField(fieldName)){
                            dynamicEditText.setText(reminderAutoFillData.getCardNumber());
                        }else if(fieldName.equals("note")){
                            if(reminderAutoFillData.getPhoneNumber()!=null&&reminderAutoFillData.getPhoneNumber().length()>0){
                                dynamicEditText.setText(reminderAutoFillData.getPhoneNumber());

                            }else if(reminderAutoFillData.getCardNumber()!=null&&reminderAutoFillData.getCardNumber().length()>0){
                                dynamicEditText.setText(reminderAutoFillData.getCardNumber());
                            }
                        }

                    }
                }


            }
        }
    }



    /**
     * Shows the static amount row and gives its input this constraint's key and rules. When the
     * amount is not editable, the input is locked and prompts the user to pick a plan, so a value
     * then only arrives from the plans result.
     */
    private View createAmountField(FieldConstraintParser parser) {
        amountLayout.setVisibility(View.VISIBLE);
        if (parser.getEditable()) {
            amountEditText.setEnabled(true);
            amountEditText.setFocusable(true);
        } else {
            amountEditText.setEnabled(false);
            amountEditText.setFocusable(false);
            amountEditText.setHint(getString(R.string.select_plan_hint));
        }

        amountEditText.setKeyName(parser.getParameterKey());
        amountEditText.setConstraints(parser);

        dynamicFields.add(amountEditText);
        return null;
    }

    /**
     * Wraps a generic input in a full-width layout with fieldSpacing below it. The card and expiry
     * builders follow the same pattern with their own input types.
     */
    private CustomTextInputLayout createTextField(FieldConstraintParser parser) {

        CustomTextInputLayout generated = new CustomTextInputLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, fieldSpacing);
        generated.setLayoutParams(params);

        DynamicEditText generatedEditText = new DynamicEditText(getActivity(), parser);
        generated.addView(generatedEditText);
        generated.invalidate();
        dynamicFields.add(generatedEditText);
        return generated;
    }

    private CustomTextInputLayout createCreditCardField(FieldConstraintParser parser) {
        CustomTextInputLayout generated = new CustomTextInputLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, fieldSpacing);
        generated.setLayoutParams(params);


        DynamicCreditCardEditText generatedEditText = new DynamicCreditCardEditText(getActivity(), parser);
        generated.addView(generatedEditText);
        generated.invalidate();
        dynamicFields.add(generatedEditText);
        return generated;
    }

    private CustomTextInputLayout createExpiryField(FieldConstraintParser parser) {
        CustomTextInputLayout generated = new CustomTextInputLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, fieldSpacing);
        generated.setLayoutParams(params);

        DynamicExpiryEditText generatedEditText = new DynamicExpiryEditText(getActivity(), parser);
        generatedEditText.setupHint();

        generated.addView(generatedEditText);
        generated.invalidate();
        dynamicFields.add(generatedEditText);
        return generated;
    }



    /**
     * Inflates the contact row: a picker icon, a constrained number input and, when no provider is
     * chosen yet, an operator detector on that input. The number typed before a rebuild is carried
     * into the new input.
     */
    private View createContactPickerField(FieldConstraintParser parser) {
        // Reads the previous input before it is replaced below; on the first build there is none,
        // so the text is empty.
        String currentNumber = contactNumberEditText != null ? contactNumberEditText.getText().toString() : "";

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View container = inflater.inflate(R.layout.contact_picker_field, null);
        ImageView imageView = ButterKnife.findById(container, R.id.mobileContactPickerImageView);
        CustomTextInputLayout textInputLayout = ButterKnife.findById(container, R.id.mobileContactEditTextLayout);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactPicker();
            }
        });

        contactNumberEditText = ButterKnife.findById(container, R.id.mobileContactEditText);
        contactNumberEditText.setConstraints(parser);

        // The label goes on the input rather than the wrapper. Hint colour 0 is fully transparent,
        // so the hint text itself is not visible.
        textInputLayout.setHint(null);
        contactNumberEditText.setHint(null);
        contactNumberEditText.setHint(parser.getDisplayLabel());
        contactNumberEditText.setHintTextColor(0);
        contactNumberEditText.setKeyName(parser.getParameterKey());


        contactNumberEditText.setText("" + currentNumber);
        contactNumberEditText.invalidate();
        // With no provider selected, the typed number finds the operator and circle.
        if (selectedProvider == null)
            fieldsListener = new AutoOperatorDetector(getActivity(), getEasyBillsActivity().getProviderRequestKey(), contactNumberEditText, operatorListener);

        // Registered like the other inputs, so its value is submitted under the constraint's key.
        dynamicFields.add(contactNumberEditText);
        return container;
    }

    /**
     * Asks the contact picker for a single selection with no prior picks. The result comes back
     * under CONTACT_PICKER_REQUEST.
     */
    private void openContactPicker() {
        Intent intent = new Intent(getActivity(), CCContactPickerActivity.class);
        ArrayList<ContactInfo>array=new ArrayList<>();
        intent.putExtra("extra_has_previous_selection", false);
        intent.putParcelableArrayListExtra("extra_prev_selection", array);
        intent.putExtra("extra_max_selection",1);
        // Launched from the activity rather than the fragment, so the activity receives the result
        // first.
        getActivity().startActivityForResult(intent, CONTACT_PICKER_REQUEST);
    }







    /**
     * Opens provider selection for this screen's provider key. The chosen provider and its
     * constraints come back under RESULT_CODE_CHANGE_PROVIDER.
     */
    @OnClick({R.id.providerEditText})
    public void onProviderSelectListener() {
        Intent intent = new Intent(getActivity(), CCSelectProviderActivity.class);
        intent.putExtra("is_from_quick_pay", false);
        intent.putExtra("slug", getEasyBillsActivity().getProviderRequestKey());
        getActivity().startActivityForResult(intent, RESULT_CODE_CHANGE_PROVIDER);
    }

    /**
     * Handles only successful results that carry data; everything else goes to the superclass.
     * Each case matches a request code used when launching a child screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.info("onActivityResult");
        if (resultCode == Activity.RESULT_OK && data != null) {
            AppLogger.info("onActivityResult:RESULT_OK ");
            switch (requestCode) {
                // A picked provider rebuilds the fields and switches off number-based detection,
                // so later typing no longer changes the provider. A result without a provider is
                // ignored.
                case RESULT_CODE_CHANGE_PROVIDER:
                    ArrayList<FieldConstraintParser> fieldsConstraints = data.getParcelableArrayListExtra("field_constraints");
                    SelectedProvider provider = data.getParcelableExtra("selected_provider");
                    if (provider != null) {
                        setupFieldsForProvider(fieldsConstraints, provider);
                        if (fieldsListener != null)
                            fieldsListener.setAutoDetectEnabled(false);
                    }
                    break;
                // The plan amount is written into the amount input even when that input is locked.
                // It also sets amountFromPlans and moves the cursor to the end.
                case RESULT_CODE_AMOUNT:
                    String amount = data.getStringExtra("amount");
                    amountEditText.setText(amount);
                    amountFromPlans = true;
                    amountEditText.setSelection(amountEditText.getText().length());
                    break;
                // An empty selection clears the number, while a null list leaves it unchanged.
                case CONTACT_PICKER_REQUEST:
                    List<ContactInfo> mContactList = data.getParcelableArrayListExtra("extra_selected");
                    if (mContactList != null) {
                        String number = mContactList.size() > 0 ? mContactList.get(0).getValidMobileNo() : "";
                        contactNumberEditText.setText(number);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setupFieldsForProvider(ArrayList<FieldConstraintParser> list, SelectedProvider selection) {
        onProviderFieldsLoaded(list, selection, false);
    }

    /**
     * Needs network and a chosen provider. Plans open only when both the provider code and the
     * circle code map to ids; otherwise "No Plans Found" is shown. The category is always sent as
     * PHONE.
     */
    @OnClick(R.id.planPickerTextView)
    public void onPlanPicker() {
        if (ConnectivityChecker.isOnline(getActivity())) {
            if (selectedProvider != null) {
                String category = BillCategory.PHONE.toString();

                String providerSlug = selectedProvider.getProviderCode();
                String circleSlug = selectedProvider.getCircleCode();

                if (CCPlansActivity.getOperatorId(providerSlug) != null && CCPlansActivity.getCircleId(circleSlug) != null) {
                    Intent plansIntent = new Intent(getActivity(), CCPlansActivity.class);
                    plansIntent.putExtra("category_type", category);
                    plansIntent.putExtra("provider_slug", providerSlug);
                    plansIntent.putExtra("circle_slug", circleSlug);
                    getActivity().startActivityForResult(plansIntent, RESULT_CODE_AMOUNT);
                }
                else {
                    CommonUtils.showMessageDialog(getActivity(), "No Plans Found");
                }
            } else {
                CommonUtils.showMessageDialog(getActivity(), getString(R.string.msg_please_select_provider));
            }
        } else {
            // When offline, this only broadcasts the NO_INTERNET action; nothing else happens
            // here.
            getActivity().sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
        }
    }

    /**
     * Collects the form, then either validates (and vaults cards) before paying, or pays directly
     * when no validation is required. Analytics are sent before collection, so failed attempts are
     * counted too.
     */
    @OnClick(R.id.button_save_pay)
    public void onSavePayClicked() {
        GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Easy Bills", categoryType.getDisplayName(), "Save and Pay");

        if (collectFormData(2)) {
            if (requiresValidation()) {

                validateAndProceed(true);

            } else {
                MixpanelTracker.trackReminderCreated(getActivity(), categoryType.getDisplayName(), true,false);
                proceedToPayment();
            }
        }
    }

    /**
     * Follows the same flow as save-and-pay but ends in saving: an update in edit mode, or the
     * reminder dialog for a new account.
     */
    @OnClick(R.id.button_set_reminder)
    public void onSetReminderClicked() {
        GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Easy Bills", categoryType.getDisplayName(), "Set Reminder");
        if (collectFormData(2)) {
            if (requiresValidation()) {
                validateAndProceed(false);
            } else {
                saveOrShowReminderDialog();
            }
        }
    }

    /**
     * proceedToPayment chooses the end step after success. Non-paying operators outside credit
     * cards skip all checks. Credit cards are vaulted unless the provider code is NONE. Everything
     * else is validated online behind a progress dialog.
     */
    private void validateAndProceed(final boolean proceedToPayment) {
        // Needs an operator that matches the current provider.
        boolean shouldValidate = findOperatorByProvider(getSelectedProvider()).payment;
        if (!shouldValidate &&categoryType!=BillCategory.CREDIT_CARD) {
            saveOrShowReminderDialog();
        } else {
            if (ConnectivityChecker.isOnline(getActivity())) {
                if(categoryType==BillCategory.CREDIT_CARD){
                    if(!selectedProvider.getProviderCode().equals("NONE")){

                            //credit card
                            saveCreditCardAndProceed(proceedToPayment);

                    }else {
                        saveOrShowReminderDialog();
                    }
                }else {
                    CommonUtils.showProgressDialog(getActivity(), "Validating...", false, null);
                    OrderValidator.validateOrder(getEasyBillsActivity(), billData, getEasyBillsActivity().getUserEmail(), new ValidationCallback() {
                        @Override
                        public void onValidationResult(ValidationResponseParser response) {
                            // The reply may arrive after the fragment is detached, so isAdded
                            // guards every UI call.
                            if (AddEditBillsFragment.this.isAdded()) {
                                CommonUtils.dismissProgressDialog();
                                if (proceedToPayment) {
                                    proceedToPayment();
                                } else {
                                    saveOrShowReminderDialog();
                                }
                            }
                        }

                        @Override
                        public void onValidationFinished(boolean hasError, String msg, ValidationResponseParser response) {
                            if (AddEditBillsFragment.this.isAdded()) {
                                CommonUtils.dismissProgressDialog();
                                if (hasError)
                                    CommonUtils.showAlertDialog(getActivity(), msg, null);
                                else
                                    CommonUtils.showSnackbar(getActivity().findViewById(android.R.id.content), msg);
                            }
                        }
                    });
                }

            } else {
                getActivity().sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
            }
        }

    }



    /**
     * Luhn check: starting from the rightmost digit, every second digit is doubled and its digits
     * summed, everything is added, and the number passes when the total ends in 0. For
     * 79927398713, the undoubled digits give 3+7+9+7+9+7=42 and the doubled digits 1,8,3,2,9 give
     * 2+7+6+4+9=28, so the total is 70 and the number is valid. An empty string sums to 0 and
     * passes.
     */
    public static boolean isValidLuhn(String string) {
        String reverse = new StringBuffer(string).reverse().toString();

        int sum = 0;
        int n, low, high;

        for (int i = 0; i < reverse.length(); i++) {
            int digit = Character.digit(reverse.charAt(i), 10);

            if (i % 2 == 0) {
                sum += digit;
            } else {
                // Doubling can reach 18, and adding the tens and units digits (1+8=9) keeps each
                // term a single digit.
                n = digit * 2;
                low = n % 10;
                high = n / 10;
                sum += (low + high);
            }
        }

        return sum % 10 == 0;
    }
    /**
     * For a new card, spaces are stripped, the number is Luhn-checked, and the number and expiry
     * are exchanged for a vault token before continuing. For an edited card, the token and hint
     * already stored in the account's key-pair string are reused; populateFromAccount locks that
     * card field.
     */
    private void saveCreditCardAndProceed(final boolean proceedToPayment){
        if(!getEasyBillsActivity().isEditMode()){
            if(isValidLuhn(billData.getValues().get("maskedCardNumber").replaceAll(" ", ""))){
                CommonUtils.showProgressDialog(getActivity(), getString(R.string.progress_credit_card_vault), false, null);

                VaultCard card = new VaultCard();

                card.setPan(billData.getValues().get("maskedCardNumber").replaceAll(" ", ""));
                card.setHolder("DUMMY CARD HOLDER");

                card.setExpiry(billData.getValues().get("expiry"));

                Hint hint = new Hint();
                // The hint pairs the user's mobile number with a millisecond timestamp, and both
                // are stored in billData on success.
                hint.setKey(getEasyBillsActivity().getUserMobile());
                vaultHintValue = "" + System.currentTimeMillis();
                hint.setValue(vaultHintValue);

                AppLogger.debug("***>> getCurrentHintKey:: " + getEasyBillsActivity().getUserMobile());
                AppLogger.debug("***>> getCurrentHintValue:: " + vaultHintValue);

                VaultInputObject inputObject = new VaultInputObject(card, hint);
                VaultManager vaultManager = new VaultManager(inputObject,
                        new VaultTokenCallback() {
                            @Override
                            public void onSuccess(VaultToken token) {
                                CommonUtils.dismissProgressDialog();
                                try {
                                    AppLogger.debug("VAULT HOLDER ***" + token.getHolder());
                                    AppLogger.debug("VAULT EXPIRES ***" + token.getExpires());
                                    AppLogger.debug("VAULT maskedPan ***" + token.getMaskedPan());

                                    // Prefers the vault's masked number; otherwise it builds first
                                    // four digits, eight X, then last four, so 1234567890123456
                                    // becomes 1234XXXXXXXX3456. A number shorter than four digits
                                    // throws here and lands in the catch below.
                                    String maskedPan = "";
                                    if (token.getMaskedPan() != null) {
                                        maskedPan = token.getMaskedPan();
                                    } else {
                                        String cardNumber = billData.getValues().get("maskedCardNumber").replaceAll(" ", "");
                                        int cardNumberLen = cardNumber.length();

                                        String firstDigits = cardNumber.substring(0, 4);
                                        String lastDigits = cardNumber.substring(cardNumberLen - 4);

                                        String middleDigits = "XXXXXXXX";

                                        maskedPan = firstDigits + middleDigits + lastDigits;
                                    }

                                    String expiry = "";
                                    if (token.getExpiry() != null) {
                                        expiry = token.getExpiry();
                                    } else {
                                        expiry = billData.getValues().get("expiry");
                                    }

                                    final String vaultTokenValue = token.getToken();

                                    billData.setCardDetails(maskedPan, expiry, vaultTokenValue, getEasyBillsActivity().getUserMobile(), vaultHintValue);

                                    if (proceedToPayment) {
                                        proceedToPayment();
                                    } else {
                                        saveOrShowReminderDialog();
                                    }

                                } catch (Exception e) {
                                    AppLogger.debug(Log.getStackTraceString(e));
                                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.err_msg_somethingWrong), Snackbar.LENGTH_LONG).show();
                                }

                            }

                            @Override
                            public void onFailure(String error) {
                                CommonUtils.dismissProgressDialog();

                                // Error text that mentions card.expiry is shown as an expiry
                                // problem; any other error gets a generic card message.
                                if (error.contains("card.expiry")) {
                                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Invalid Expiry", Snackbar.LENGTH_LONG).show();
                                } else {
                                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Error while validating card details", Snackbar.LENGTH_LONG).show();
                                }
                                AppLogger.debug("ERROR ****" + error);
                            }
                        }
                );
                // The call is asynchronous: the progress dialog stays up until onSuccess or
                // onFailure dismisses it.
                vaultManager.getVaultToken();
            }else {
                Snackbar.make(getActivity().findViewById(android.R.id.content), "Please enter a valid credit card number", Snackbar.LENGTH_LONG).show();
            }
        }else {
            // The key-pair string holds vaultToken, hintKey and hintValue; a missing key yields
            // null for that detail.
            HashMap<String, String> vaultDetails = CommonUtils.parseQueryString(getEasyBillsActivity().getAccount().getKeyPairValues());
            String vaultTokenValue = vaultDetails.get("vaultToken");
            String hintKey = vaultDetails.get("hintKey");
            String hintValue = vaultDetails.get("hintValue");

            String maskedPan = billData.getValues().get("maskedCardNumber");
            String expiry = billData.getValues().get("expiry");

            billData.setCardDetails(maskedPan, expiry, vaultTokenValue, hintKey, hintValue);

            if (proceedToPayment) {
                proceedToPayment();
            } else {
                saveOrShowReminderDialog();
            }

        }


    }


    /**
     * In edit mode the account is updated only when the inline reminder fields are valid; new
     * accounts go through the dialog instead.
     */
    private void saveOrShowReminderDialog() {
        if (getEasyBillsActivity().isEditMode()) {
            if (reminderHelper.collectReminderParams()) {
                billData.setReminderParams(reminderHelper.getReminderParams());
                updateAccount();
            }
        } else {
            showReminderDialog();
        }
    }

    @OnClick(R.id.button_delete)
    public void onDeleteClicked() {
        deleteAccount();
    }

    /**
     * Rebuilds billData from scratch: category, service type, prepaid or postpaid from the tab
     * state, email and provider, then each dynamic field in order. It returns false at the first
     * missing provider or invalid field, after showing that field's message and focusing it. Mode
     * 1 forces amount validation; both callers pass 2.
     */
    private boolean collectFormData(int mode) {
        submittedKeys.clear();
        submittedValues.clear();


        billData = new TransactionState();
        billData.setCategory(categoryType.toString());
        billData.setServiceType(getEasyBillsActivity().getProviderRequestKey());
        billData.setType(prepaidTypeTab.isSelected() ? "prepaid" : "postpaid");
        billData.setEmail(getEasyBillsActivity().getUserEmail());

        if (CommonUtils.isFieldEmpty(providerEditText) || selectedProvider == null) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.err_select_provider), Snackbar.LENGTH_LONG).show();
            providerEditText.requestFocus();
            return false;
        }


        billData.applyProvider(selectedProvider);

        for (DynamicEditText dynamicEditText : dynamicFields) {
            String keyName = dynamicEditText.getConstraints().getParameterKey();
            String value = dynamicEditText.getText().toString().trim();

            // An invalid amount fails only when mode is 1 or validation is required. Otherwise an
            // empty amount becomes "0", which populateFromAccount later shows as blank.
            if (keyName.equals("value")) {
                if (dynamicEditText.validate()) {
                    //do nothing, will be validated later
                } else if (mode == 1 || requiresValidation()) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), amountEditText.getErrorMsg(), Snackbar.LENGTH_LONG).show();
                    amountEditText.requestFocus();
                    return false;
                } else {
                    if (value.length() == 0)
                        value = "0";
                }
            }
            // In credit-card edit mode, the card and expiry inputs hold stored values that
            // populateFromAccount filled in (the card input is disabled), so they are submitted
            // without validate.
            if (categoryType==BillCategory.CREDIT_CARD&&dynamicEditText instanceof DynamicCreditCardEditText&&getEasyBillsActivity().isEditMode()){
                submittedKeys.add(keyName);
                submittedValues.put(keyName, value);
                continue;
            }else if (categoryType==BillCategory.CREDIT_CARD&&dynamicEditText instanceof DynamicExpiryEditText&&getEasyBillsActivity().isEditMode()){
                submittedKeys.add(keyName);
                submittedValues.put(keyName, value);
                continue;

            }
            if (dynamicEditText.validate()) {
                submittedKeys.add(keyName);
                submittedValues.put(keyName, value);
            } else {
                Snackbar.make(getActivity().findViewById(android.R.id.content), CommonUtils.toTitleCase(dynamicEditText.getErrorMsg()), Snackbar.LENGTH_LONG).show();
                dynamicEditText.requestFocus();
                return false;
            }
        }

        // Keys and values reach billData only after every field has passed.
        billData.setExtraKeys(submittedKeys);
        billData.setValues(submittedValues);



        return true;
    }

    /**
     * Searches the activity's operator list by provider code and returns the first match, or null
     * when none matches. The provider argument must not be null.
     */
    public OperatorsParser findOperatorByProvider(SelectedProvider provider) {
        List<OperatorsParser> prepaidOperators = getProvidersParser().operators;

        OperatorsParser matchedOperator = null;
        for (OperatorsParser operator : prepaidOperators) {
            if (operator.code.equals(provider.getProviderCode())) {
                matchedOperator = operator;
                break;
            }
        }
        return matchedOperator;
    }

    /**
     * Restores a stored account into the form in order: tab state from its type, the inline
     * reminder form over the on-screen views, the recurrence selections, then each field's text
     * from the key-pair string. Any exception is logged and shown as a data-not-found snackbar if
     * the fragment is still attached.
     */
    private void populateFromAccount(AccountTable account) {
        try{
            if (account.getType() != null) {
                if (account.getType().equals("prepaid")) {
                    prepaidTypeTab.setSelected(true);
                    postpaidTypeTab.setSelected(false);
                } else {
                    prepaidTypeTab.setSelected(false);
                    postpaidTypeTab.setSelected(true);
                }
            } else {
                boolean prepaid = getEasyBillsActivity().isPrepaid();
                postpaidTypeTab.setSelected(prepaid);
                postpaidTypeTab.setSelected(prepaid ? false : true);
            }


            // The inline reminder views are wired here, so edit-mode saving reads these views
            // rather than a dialog.
            reminderHelper = new ReminderForm(getEasyBillsActivity());
            reminderHelper.setTitleField(nickNameEditText);
            reminderHelper.setDetailsLayout(layoutFrequencyType);
            reminderHelper.setDayLayout(layoutDateMonth);
            reminderHelper.setHeaderLabel(repeatTv);
            reminderHelper.setRepeatSpinner(repeatSpinner);
            reminderHelper.setDaySpinner(repeatDate);
            reminderHelper.setMonthSpinner(repeatMonth);
            reminderHelper.setQuestionLabel(repeatOnTv);
            reminderHelper.setMonthDaySpinner(repeatOnMonthlySpinner);
            reminderHelper.setWeekdaySpinner(repeatOnWeeklySpinner);
            reminderHelper.setDateField(editTextStartFrom);
            reminderHelper.bindListeners();


            if (account.getReminderOn() != null) {
                // These values are stored as strings; Integer.valueOf throws on non-numeric text,
                // and the catch handles that.
                reminderOn = Integer.valueOf(account.getReminderOn());
            }

            if (account.getMonth() != null) {
                repeatOnMonthly = Integer.valueOf(account.getMonth());
                repeatOnMonthlySpinner.setSelection(repeatOnMonthly);
            }

            if (account.getYear() != null) {
                repeatOnWeekly = Integer.valueOf(account.getYear());
            }
            // Any value the account lacked reaches restoreSelection as its -1 default.
            reminderHelper.restoreSelection(CommonUtils.getRecurrenceCode(account.getRepeat()), reminderOn, repeatOnMonthly, repeatOnWeekly, account.getTitle());
            AppLogger.debug("getRepeat " + account.getRepeat());
            AppLogger.debug("getReminderOn " + account.getReminderOn());
            HashMap<String, String> fieldValues = CommonUtils.parseQueryString(account.getKeyPairValues());
            for (DynamicEditText dynamicEditText : dynamicFields) {
                String key = dynamicEditText.getKeyName();

                // A stored amount of "0" is shown as blank, mirroring collectFormData turning an
                // empty amount into "0".
                if (key.equals("value") && fieldValues.get(key).equals("0")) {
                    dynamicEditText.setText("");
                } else {
                    // Stored card fields are locked and greyed out so their masked value cannot be
                    // edited.
                    if (categoryType == BillCategory.CREDIT_CARD && isMaskedCardField(key.toLowerCase())) {
                        dynamicEditText.setEnabled(false);
                        dynamicEditText.setFocusable(false);
                        dynamicEditText.setTextColor(CommonUtils.getColorCompat(getActivity(),R.color.light_grey));
                    }
                    dynamicEditText.setText(fieldValues.get(key));
                }
            }
            Event event = new Event("View Reminder Details");
            event.put("nickName", account.getTitle());
            event.put("category", account.getCategory());
            // Sent on every call, so each field rebuild in edit mode reports the view again.
            AnalyticsTracker.getInstance().queueEvent(event);
        }catch (Exception e){
            AppLogger.debug(Log.getStackTraceString(e));
            if (isAdded())
                CommonUtils.showSnackbar(getActivity().findViewById(android.R.id.content), getString(R.string.err_data_not_found));
        }

    }

    /**
     * Matches both maskedcardnumber and expiry, ignoring case.
     */
    private boolean isMaskedCardField(String name) {
        return name.toLowerCase().equals("maskedcardnumber") || name.toLowerCase().equals("expiry");
    }

    /**
     * The list holds lowercase vault keys to match the lowercased names that addFieldViews passes
     * in; it is built on the first call.
     */
    private boolean isHiddenField(String name) {
        if (hiddenKeysLower == null) {
            hiddenKeysLower = new ArrayList<>();
            hiddenKeysLower.add("vaulttoken");
            hiddenKeysLower.add("hintkey");
            hiddenKeysLower.add("hintvalue");
        }

        return hiddenKeysLower.contains(name);
    }

    /**
     * True when provider settings exist and require validation, and always true for credit cards,
     * because && binds tighter than ||.
     */
    private boolean requiresValidation() {
        boolean requiresValidation = false;
        if (getProvidersParser().settings != null && getProvidersParser().settings.validationRequired || categoryType == BillCategory.CREDIT_CARD)
            requiresValidation = true;
        return requiresValidation;
    }

    public ProvidersParser getProvidersParser() {
        return getEasyBillsActivity().getProvidersParser();
    }




    /**
     * Unbinding nulls every bound view field, so any callback that arrives after this sees null
     * views.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Compared against lowercased names, so every entry in the list is lowercase; the list is
     * built on the first call.
     */
    private boolean isContactField(String fieldName) {
        if (contactFieldKeys == null) {
            contactFieldKeys = new ArrayList<>();
            contactFieldKeys.add("prepaidmobilenumber");
            contactFieldKeys.add("postpaidmobilenumber");
            contactFieldKeys.add("landlinephonenumber");
            contactFieldKeys.add("prepaiddatacardnumber");
            contactFieldKeys.add("postpaiddatacardnumber");
        }

        return contactFieldKeys.contains(fieldName);
    }

    /**
     * Built on the first call and matched exactly, case included, with List.contains. A match
     * keeps the constraint out of the form before any other check.
     */
    public boolean isIgnoredField(String fieldName) {
        if (hiddenParameterKeys == null) {
            hiddenParameterKeys = new ArrayList<>();
            hiddenParameterKeys.add("vaultToken");
            hiddenParameterKeys.add("hintKey");
            hiddenParameterKeys.add("hintValue");
            hiddenParameterKeys.add("circle");
        }


        return hiddenParameterKeys.contains(fieldName);
    }

    /**
     * Builds a ReminderForm over a fresh dialog layout, replacing any earlier helper. The positive
     * button gets no listener at build time and its real one in onShow, so a failed
     * collectReminderParams leaves the dialog open instead of the default auto-dismiss.
     */
    public void showReminderDialog() {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View reminderLayout = inflater.inflate(R.layout.fragment_reminder_detail_dialog, null);

        reminderHelper = new ReminderForm(getEasyBillsActivity());

        reminderHelper.setTitleField(ButterKnife.<CustomEditText>findById(reminderLayout, R.id.nickNameEditText));
        reminderHelper.setDetailsLayout(ButterKnife.<LinearLayout>findById(reminderLayout, R.id.layout_frequency_date));
        reminderHelper.setDayLayout(ButterKnife.<LinearLayout>findById(reminderLayout, R.id.layout_date_month));
        reminderHelper.setHeaderLabel(ButterKnife.<CustomTextView>findById(reminderLayout, R.id.repeat_tv));
        reminderHelper.setRepeatSpinner(ButterKnife.<Spinner>findById(reminderLayout, R.id.repeat_spinner));
        reminderHelper.setDaySpinner(ButterKnife.<Spinner>findById(reminderLayout, R.id.repeat_date));
        reminderHelper.setMonthSpinner(ButterKnife.<Spinner>findById(reminderLayout, R.id.repeat_month));
        reminderHelper.setQuestionLabel(ButterKnife.<CustomTextView>findById(reminderLayout, R.id.repeat_on_tv));
        reminderHelper.setMonthDaySpinner(ButterKnife.<Spinner>findById(reminderLayout, R.id.repeat_on_monthly_spinner));
        reminderHelper.setWeekdaySpinner(ButterKnife.<Spinner>findById(reminderLayout, R.id.repeat_on_weekly_spinner));
        reminderHelper.setDateField(ButterKnife.<CustomEditText>findById(reminderLayout, R.id.editText_start_from));
        reminderHelper.bindListeners();

        String buttonText = getString(R.string.button_easybills_setreminder);

        reminderDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle_EasyBills)
                .setTitle(null)
                .setView(reminderLayout)
                .setPositiveButton(buttonText, null)
                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Easy Bills Dialog", categoryType.getDisplayName(), "Cancel");
                        reminderDialog.dismiss();

                    }
                })
                .create();

        reminderDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = reminderDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only valid reminder params save the new account and close the dialog.
                        if (reminderHelper.collectReminderParams()) {
                            MixpanelTracker.trackReminderCreated(getActivity(), categoryType.getDisplayName(), false,true);
                            GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Easy Bills Dialog", categoryType.getDisplayName(), "Set Reminder");
                            billData.setReminderParams(reminderHelper.getReminderParams());
                            saveNewAccount();
                            reminderDialog.dismiss();
                        }
                    }
                });
            }
        });

        reminderDialog.show();

        // SMS autofill runs after the dialog is shown. The repeat spinner is set to index 2, the
        // month-day index comes from the 1-based day ("15" selects index 14), and the title comes
        // from the model's name. A non-numeric day is logged and skipped.
        if (getEasyBillsActivity().isFromSms()) {
            ReminderAutoFillData model = getEasyBillsActivity().getAutoFillData();
            reminderHelper.repeatSpinner.setSelection(2);
            try {
                if (model.getDay() != null && model.getDay().length() > 0) {
                    int day = Integer.parseInt(model.getDay());
                    reminderHelper.monthDaySpinner.setSelection(day - 1);
                }
            }catch (Exception e){
                AppLogger.debug(Log.getStackTraceString(e));
            }

            if (model.getName() != null && model.getName().length() > 0) {
                reminderHelper.titleField.setText(model.getName());
            }
        }

    }

    /**
     * Generates a local id and one timestamp that are shared by the queued params and the saved
     * row. It then generates reminders, sends analytics and closes the screen.
     */
    private void saveNewAccount() {
        if(getEasyBillsActivity().isFromSms()) markSmsAsReminderSet(getEasyBillsActivity().getSmsData());
        String localAccountId = CommonUtils.generateAccountId();
        long currentTime = System.currentTimeMillis();
        HashMap<String, String> params = billData.toParamMap(localAccountId, currentTime);
        // Queued with an empty server id; updateAccount passes the stored one instead.
        QueueManager.enqueue(getActivity(), 0, localAccountId, "", params, categoryType.toString());

        AccountTable account = billData.toAccountTable(localAccountId, currentTime);
        account.save();
        AppLogger.debug("SaveAccount:"+account.toString());

        // true is used for a new account, while updateAccount passes false.
        ReminderGenerator generator = new ReminderGenerator(billData, "", localAccountId, System.currentTimeMillis(), true);
        generator.generate();

        Event event = new Event("New Bill Added");
        event.put("category", account.getCategory());
        event.put("nickName", account.getTitle());
        event.put("type", account.getType());
        event.put("operatorAutofill", String.valueOf(operatorAutofilled));
        if (getEasyBillsActivity().isFromSms())
            event.put("from", "Add Reminder");
            else
        event.put("from", "SMS Found");
        event.put("amountFromPlans",String.valueOf(amountFromPlans));
        event.put("fieldConstraints", account.getKeyPairValues());
        AnalyticsTracker.getInstance(getActivity()).queueEvent(event);
        MessageHelper.showPersistentMessage(getActivity(), "Account Saved", false);
        getActivity().finish();
    }

    /**
     * Copies billData onto the stored account and saves it. It clears tomorrow's reminders for the
     * account before generating new ones, then queues the change with both ids.
     */
    private void updateAccount() {
        AccountTable account = billData.copyToAccountTable(getEasyBillsActivity().getAccount());
        account.save();
        AppLogger.debug(account.toString());

        ReminderGenerator.clearTomorrowReminders(account.getServerAccountId(), account.getLocalAccountId());
        ReminderGenerator generator = new ReminderGenerator(billData, account.getServerAccountId(), account.getLocalAccountId(), System.currentTimeMillis(), false);
        generator.generate();

        HashMap<String, String> params = billData.toParamMap(account.getLocalAccountId(), System.currentTimeMillis());
        QueueManager.enqueue(getActivity(), 1, account.getLocalAccountId(), account.getServerAccountId(), params, categoryType.toString());

        GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Easy Bills", categoryType.getDisplayName(), "Account Edited");
        MessageHelper.showPersistentMessage(getActivity(), "Account Updated", false);
        Event event = new Event("Reminder Edited");
        event.put("nickName", account.getTitle());
        event.put("category", account.getCategory());
        AnalyticsTracker.getInstance().queueEvent(event);
        getActivity().finish();
    }

    /**
     * Deletes the account locally first, then queues the removal with both ids, then closes the
     * screen.
     */
    private void deleteAccount() {
        AccountTable account = getEasyBillsActivity().getAccount();

        AccountTable.deleteAccounts(account.getServerAccountId(), account.getLocalAccountId());
        QueueManager.enqueue(getActivity(), 4, account.getLocalAccountId(), account.getServerAccountId(), null, categoryType.toString());

        CommonUtils.showMessageDialog(getActivity(), "Account Deleted");
        GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Easy Bills", categoryType.getDisplayName(), "Account Delete");
        getActivity().finish();
    }

    /**
     * Needs network. Builds the order from billData, with the amount parsed as a double and an
     * account row that has an empty local id. It then fetches payment modes for the product before
     * launching payment; the screen finishes only when that fetch succeeds, and on error it stays
     * open with a snackbar.
     */
    private void proceedToPayment() {
        if (ConnectivityChecker.isOnline(getActivity())) {
            if(getEasyBillsActivity().isFromSms()) markSmsAsReminderSet(getEasyBillsActivity().getSmsData());
            double amount = Double.parseDouble(billData.getAmount());
            final OrderDataHolder orderState = new OrderDataHolder(((BaseApplication) getActivity().getApplication()).getDisplayName(), getEasyBillsActivity().getUserEmail(),
                    categoryType.toString(), amount, "",true,false);
            orderState.setPaid(getEasyBillsActivity().isPrepaid());
            orderState.setAccount(billData.toAccountTable("", System.currentTimeMillis()));
            orderState.setMobile(getEasyBillsActivity().getUserMobile());

            paymentIntent = new Intent(getActivity(), CCNewPaymentActivity.class);
            paymentIntent.putExtra("PAYMENT_DATA_HOLDER", orderState);
            paymentIntent.putExtra("amount", String.valueOf(amount));
            paymentIntent.putExtra("COLOR_PRIMARY", "#F1A943");
            paymentIntent.putExtra("COLOR_TAB", "#F1A943");
            paymentIntent.putExtra("COLOR_TAB_INDICATOR", "#876027");

            ProviderFetcher.fetchProvider(getActivity(), BillCategory.getProductCode(BillCategory.fromLabel(orderState.getProductName()), orderState.isPaid()), new ProvidersCallback() {
                @Override
                public void onProvidersLoaded(String category, ProvidersParser parser) {
                    paymentIntent.putExtra("PAYMENT_OPTIONS", parser.paymentModes);

                    getActivity().startActivity(paymentIntent);
                    getActivity().finish();
                }

                @Override
                public void onProvidersError(String error) {
                    CommonUtils.showSnackbar(getActivity().findViewById(android.R.id.content), getString(R.string.err_msg_try_after_sometime));
                }
            }, true);
        } else {
            getActivity().sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
        }
    }

    /**
     * Finds the first stored SMS record that equals the given one field by field, flags it and
     * rewrites the whole list. TextUtils.equals treats two nulls as equal. When nothing matches,
     * the list is still rewritten unchanged.
     */
    private void markSmsAsReminderSet(SmsDataModel smsDataModel) {
        List<SmsDataModel> models = SmsReaderPreferences.getUsefulData(getActivity());
        for(SmsDataModel model:models){
            if (TextUtils.equals(model.getName(),smsDataModel.getName())
                    &&  TextUtils.equals(model.getType(),smsDataModel.getType())
                    &&  TextUtils.equals(model.getCardNumber(),smsDataModel.getCardNumber())
                    &&  TextUtils.equals(model.getCardProvider(),smsDataModel.getCardProvider())
                    &&  TextUtils.equals(model.getDay(),smsDataModel.getDay())
                    &&  TextUtils.equals(model.getMonth(),smsDataModel.getMonth())
                    &&  TextUtils.equals(model.getYear(),smsDataModel.getYear())
                    &&  TextUtils.equals(model.getAccountName(),smsDataModel.getAccountName())
                    &&  TextUtils.equals(model.getAmount(),smsDataModel.getAmount())
                    &&  TextUtils.equals(model.getProvider(),smsDataModel.getProvider())
                    &&  TextUtils.equals(model.getCircle(),smsDataModel.getCircle())
                    ){
               model.setIsSetReminder(true);
               break;
            }
        }
        SmsReaderPreferences.clearUsefulModelList(getActivity());
        SmsReaderPreferences.saveUsefulModelList(models,getActivity());

    }

    /**
     * Created together with the fragment and handed to detectors built for the contact field;
     * results are ignored once the fragment is detached. If no operator is found, or the number
     * does not start with its range, the provider is cleared. Otherwise a non-null selection
     * becomes the provider and is shown as in onProviderFieldsLoaded.
     */
    AutoOperatorDetector.OnOperatorDetectedListener operatorListener = new AutoOperatorDetector.OnOperatorDetectedListener() {
        @Override
        public void onOperatorDetected(AutoOperatorTable operator, String inUseId, final SelectedProvider selection, OperatorsParser parentOperator) {
            if (AddEditBillsFragment.this.isAdded()) {
                AppLogger.info("Operator:" + inUseId);
                if (operator == null || !contactNumberEditText.getText().toString().startsWith(operator.getRange())) {
                    selectedProvider = null;
                    providerEditText.setText("");
                } else {
                    if (selection != null) {
                        selectedProvider = selection;
                        operatorAutofilled = true;
                        if (selection.getCircleName().equals("")) {
                            providerEditText.setText(selection.getProviderName());
                        } else {
                            providerEditText.setText(selection.getProviderName() + " - " + selection.getCircleName());
                        }
                    }
                }
            }
        }
    };


}
