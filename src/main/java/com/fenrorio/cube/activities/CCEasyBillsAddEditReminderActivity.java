/*
 * Shows the screen that adds or edits a bill or reminder, then hands the form to
 * AddEditBillsFragment once the provider data has loaded. onCreate works out the bill category
 * from either parsed SMS data or an intent extra. It enters edit mode when both account ids are
 * given, loads the stored account and settles the prepaid flag. loadProviders then fetches
 * providers for a product code built from category and prepaid. On the first load it shows the
 * fragment; on later loads it notifies the listener that the fragment registered. The fragment
 * reads this state back through the public getters.
 */
package com.fenrorio.cube.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.R;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.fragments.AddEditBillsFragment;
import com.fenrorio.cube.interfaces.FieldConstraintsCallback;
import com.fenrorio.cube.interfaces.ProvidersCallback;
import com.fenrorio.cube.model.ReminderAutoFillData;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.model.SmsDataModel;
import com.fenrorio.cube.parser.operators.ProvidersParser;
import com.fenrorio.cube.provider.ProviderFetcher;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;

import java.util.List;

import logging.core.AppLogger;

public class CCEasyBillsAddEditReminderActivity extends BaseActivity {

    /**
     * Package-visible so the view binder can assign it.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private BillCategory billType;
    private String accountId;
    private String localAccountId;
    private boolean editMode;
    private boolean fromSms = false;
    private String category;
    private AccountTable account;
    private boolean billable;
    private boolean prepaid;
    private String providerRequestKey;
    private ProvidersParser providersParser;
    private AddEditBillsFragment billsFragment;
    /**
     * Once set, later provider loads update this listener instead of creating a new fragment.
     */
    private FieldConstraintsCallback providerListener;
    private SelectedProvider selectedProvider;
    private SmsDataModel smsData;
    private ReminderAutoFillData autoFillData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_easybills_add_edit);
        ButterKnife.bind(this);

        // Cleared so the check below can tell whether the SMS path already chose a category.
        billType = null;

        fromSms = getIntent().getBooleanExtra("is_from_sms", false);
        // fromSms stays true only if the parcelable SMS data is actually present.
        if (fromSms) {
            smsData = getIntent().getParcelableExtra("sms_data_model");
            if (smsData != null)
                fillFromSms();
            else
                fromSms = false;
        }

        // Falls back to the intent category when the SMS path did not run or left billType null.
        if (billType==null) {
            category = getIntent().getStringExtra("extra_category");
            billType = BillCategory.fromLabel(category);
        }

        setSupportActionBar(toolbar);

        accountId = getIntent().getStringExtra("extra_account_id");
        localAccountId = getIntent().getStringExtra("extra_local_account_id");

        // Both ids are needed; if either one is missing the screen is in add mode.
        editMode = (accountId != null && localAccountId != null);

        if (getSupportActionBar() != null) {

            String headerText;

            // Rechargeable categories get the title "Add New Bill" and all others get "Add New
            // Reminder"; edit mode retitles this below.
            if (BillCategory.isRechargeable(billType))
                headerText = "Add New " + "Bill";
            else
                headerText = "Add New " + "Reminder";

            getSupportActionBar().setTitle(headerText);
            // Set Toolbar Home
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        billable = BillCategory.isMobileType(billType);
        // Default prepaid flag; in edit mode it is replaced by the stored account type.
        prepaid = BillCategory.needsCustomerId(billType);

        if (isEditMode()) {
            // Only the first matching account is used.
            List<AccountTable> list = AccountTable.findAccounts(category, accountId, localAccountId);
            if (list != null && list.size() > 0)
                this.account = list.get(0);

            // With no account found, the method returns before loadProviders, so no providers are
            // fetched and no form is shown.
            if (this.account ==null) {
                Snackbar.make(findViewById(android.R.id.content),
                        getString(R.string.error_account_details_not_found), Snackbar.LENGTH_LONG).show();
                return;
            }

            String headerText;

            if (BillCategory.isRechargeable(billType))
                headerText = "Edit " + "Bill";
            else
                headerText = "Edit " + "Reminder";

            getSupportActionBar().setTitle(headerText);

            // Only an exact type of "prepaid" counts as prepaid; any other non-null type means
            // postpaid.
            if (this.account.getType() != null)
                this.prepaid = this.account.getType().equals("prepaid");
            else
                this.prepaid = BillCategory.needsCustomerId(billType);
        }

        // Must run after prepaid is settled, because the request key depends on it.
        loadProviders(billType);

    }

    @Override
    public void onResume() {
        super.onResume();

        if (isEditMode())
            GoogleAnalyticsTracker.trackScreen(activity, "Edit Reminder");
        else
            GoogleAnalyticsTracker.trackScreen(activity, "Add Reminder");
    }


    /**
     * Builds the autofill data from the SMS. For a credit card, a card number "1234" gives the
     * note "**** **** **** 1234"; with no number, a provider "Gold Card" is used as it is, and a
     * provider "Gold" becomes "Gold credit card". For "others" the SMS note is used when it is
     * non-empty, and any other type leaves the note unset.
     */
    private void fillFromSms() {
        autoFillData = new ReminderAutoFillData();
        AppLogger.debug(smsData.toString());

        if (smsData.getType().equals("credit card")) {
            autoFillData.setCardNumber(smsData.getCardNumber());
            if (!TextUtils.isEmpty(smsData.getCardNumber()))
                autoFillData
                        .setNote("**** **** **** " + smsData.getCardNumber());
            else if (!TextUtils.isEmpty(smsData.getCardProvider())) {
                if (smsData.getCardProvider().toLowerCase().contains("card"))
                    autoFillData
                            .setNote(smsData.getCardProvider());
                else
                    autoFillData.setNote(smsData.getCardProvider()
                            + " " + smsData.getType());
            } else {
                autoFillData.setNote(smsData.getType());
            }
        } else if(smsData.getType().equals("others")) {
            if (!TextUtils.isEmpty(smsData.getOthersNote()))
                autoFillData.setNote(smsData.getOthersNote());
        }

        autoFillData.setDay(smsData.getDay());
        autoFillData.setMonth(smsData.getMonth());
        autoFillData.setYear(smsData.getYear());
        autoFillData.setCategory(smsData.getType());
        autoFillData.setCompleted(smsData.isParseSuccess());
        autoFillData.setName(smsData.getName());
        autoFillData.setNetworkProvider(smsData.getProvider());
        autoFillData.setAmount(smsData.getAmount());
        // Overwrites the category from the SMS type, so the intent category is used only if this
        // lookup gives null.
        category = autoFillData.getCategory();
        billType = BillCategory.fromLabel(category);


        AppLogger.debug(autoFillData.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isItemSelected;

        // The toolbar home button acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            isItemSelected = true;
        } else {
            isItemSelected = super.onOptionsItemSelected(item);
        }
        return isItemSelected;
    }

    private void loadProviders(BillCategory type) {
        // Cleared so that getProvidersParser returns null until this fetch completes.
        providersParser = null;
        providerRequestKey = BillCategory.getProductCode(type,prepaid);
        ProviderFetcher.fetchProvider(activity, providerRequestKey, new ProvidersCallback() {
            @Override
            public void onProvidersLoaded(String requestKey, ProvidersParser providersParser) {
                CCEasyBillsAddEditReminderActivity.this.providersParser = providersParser;

                if (isEditMode()) {

                    // In edit mode the selection is rebuilt from the stored account on every load.
                    selectedProvider = new SelectedProvider();
                    selectedProvider.setCircleName(account.getCircle());
                    selectedProvider.setCircleCode(account.getCircleCode());

                    selectedProvider.setProviderName(account.getProvider());
                    selectedProvider.setProviderCode(account.getCode());

                    selectedProvider.setOptionCode1(account.getOptionOneCode());
                    selectedProvider.setOptionCode2(account.getOptionTwoCode());
                }

                // Takes the field constraints of the first operator and a false flag; the first
                // load, before any listener is set, creates the fragment instead.
                if (providerListener!=null) {
                    providerListener.onProviderFieldsLoaded(CCEasyBillsAddEditReminderActivity.this.providersParser.operators.get(0).fieldConstraints, selectedProvider, false);
                } else {
                    showBillsFragment();
                }
            }

            @Override
            public void onProvidersError(String providerRequestKey) {
                // The dialog shows the request key, and confirming it closes the screen.
                CommonUtils.showAlertDialog(activity, providerRequestKey, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        }, true);

    }

    public void setProviderListener(FieldConstraintsCallback callback) {
        providerListener = callback;
    }

    /**
     * Changing prepaid changes the product code, so providers are fetched again.
     */
    public void setPrepaid(boolean isPrepaid) {
        prepaid = isPrepaid;
        loadProviders(billType);
    }


    private void showBillsFragment() {
        try{
            billsFragment = new AddEditBillsFragment();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // Allows the commit even if the provider callback arrives after state has been saved;
            // failures are only logged.
            transaction.replace(R.id.contentLayout, billsFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OK results with data go only to the fragment and skip super; every other result goes
        // only to super.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (billsFragment!=null) {
                billsFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    public boolean isBillable() {
        return billable;
    }

    public AccountTable getAccount() {
        return account;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isPrepaid() {
        return prepaid;
    }

    public String getProviderRequestKey() {
        return providerRequestKey;
    }

    public ProvidersParser getProvidersParser() {
        return providersParser;
    }

    public BillCategory getBillType() {
        return billType;
    }

    /**
     * Stays null in add mode, since only the edit-mode provider callback assigns it.
     */
    public SelectedProvider getSelectedProvider() {
        return selectedProvider;
    }

    public boolean isFromSms() {
        return fromSms;
    }

    public SmsDataModel getSmsData() {
        return smsData;
    }

    /**
     * Null unless the SMS path ran in onCreate.
     */
    public ReminderAutoFillData getAutoFillData() {
        return autoFillData;
    }
}
