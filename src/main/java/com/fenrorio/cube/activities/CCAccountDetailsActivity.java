/*
 * Shows the stored details of one bill account as a stack of label and value lines, followed by
 * provider and plan tags. onCreate reads the category and account ids from the intent, loads the
 * first matching stored account and works out whether it is prepaid; loadProviders then fetches
 * the provider list asynchronously. The fetch callback fills providers and selectedProvider,
 * findOperator puts the operator whose code matches the account's provider code into
 * selectedOperator, and showFields builds the views from it, so these fields are set in that
 * order. A failed fetch or an unmatched provider shows a dialog whose button finishes the
 * activity.
 */
package com.fenrorio.cube.activities;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.R;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.interfaces.ProvidersCallback;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;
import com.fenrorio.cube.parser.operators.OperatorsParser;
import com.fenrorio.cube.parser.operators.ProvidersParser;
import com.fenrorio.cube.provider.ProviderFetcher;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.widgets.CustomTextView;

import java.util.HashMap;
import java.util.List;

public class CCAccountDetailsActivity extends BaseActivity {
    @Bind(R.id.layout_fieldsList) LinearLayout layoutFieldsList;
    @Bind(R.id.imageView_category) ImageView imageViewCategory;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.layout_values_holder) RelativeLayout layoutValuesHolder;
    @Bind(R.id.layout_msg_holder) RelativeLayout layoutMsgHolder;
    @Bind(R.id.layout_plans_holder) RelativeLayout layoutPlansHolder;
    @Bind(R.id.toolBarTitle) CustomTextView toolBarTitle;
    @Bind(R.id.toolBarSubTitle) CustomTextView toolBarSubTitle;

    private AccountTable account;
    private BillCategory accountCategory;
    private String accountId;
    private String localAccountId;
    private ProvidersParser providers;
    private OperatorsParser selectedOperator;
    private SelectedProvider selectedProvider;
    private boolean isPrepaid;
    private String categoryName;
    private String providerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        ButterKnife.bind(this);

        // accountCategory is private and not assigned before this check, so the branch runs on
        // each create; categoryName, which the account lookup below also uses, is set only here.
        if (accountCategory == null) {
            categoryName = getIntent().getStringExtra("extra_category");
            accountCategory = BillCategory.fromLabel(categoryName);
        }

        setSupportActionBar(toolbar);

        // Either id is null when the starting intent lacks that extra; both are passed to the
        // lookup as read.
        accountId = getIntent().getStringExtra("extra_account_id");
        localAccountId = getIntent().getStringExtra("extra_local_account_id");

        List<AccountTable> accountTables = AccountTable.findAccounts(categoryName, accountId, localAccountId);
        // Only the first match is used; a null or empty result leaves account null.
        if (accountTables != null && accountTables.size() > 0) {
            account = accountTables.get(0);
        }

        // Without an account only a snackbar is shown: no providers are fetched, so the value
        // views are never filled.
        if (account == null) {
            final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_account_details_not_found), Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            // A stored type decides prepaid by exact, case-sensitive comparison with "prepaid";
            // with no stored type, the category's customer-id rule decides instead.
            if (account.getType() != null)
                isPrepaid = account.getType().equals("prepaid");
            else {
                isPrepaid = BillCategory.needsCustomerId(accountCategory);
            }

            // The title, subtitle and up button are set only when setSupportActionBar above
            // produced an action bar.
            if (getSupportActionBar() != null) {
                toolBarTitle.setText(account.getTitle());
                toolBarSubTitle.setText(account.getReminderDescription(activity));
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            loadProviders(accountCategory);
        }
    }

    private void loadProviders(BillCategory category) {
        // The product code depends on both the category and isPrepaid, so isPrepaid must be set
        // before this call.
        providerUrl = BillCategory.getProductCode(category, isPrepaid);
        ProviderFetcher.fetchProvider(activity, providerUrl, new ProvidersCallback() {
            // Replaces any earlier selection with one built from the stored account's circle,
            // provider and option codes, so findOperator matches against the account as stored.
            @Override
            public void onProvidersLoaded(String productKey, ProvidersParser availableProviders) {
                providers = availableProviders;
                selectedProvider = new SelectedProvider();
                selectedProvider.setCircleName(account.getCircle());
                selectedProvider.setCircleCode(account.getCircleCode());
                selectedProvider.setProviderName(account.getProvider());
                selectedProvider.setProviderCode(account.getCode());
                selectedProvider.setOptionCode1(account.getOptionOneCode());
                selectedProvider.setOptionCode2(account.getOptionTwoCode());

                findOperator();
            }

            // The error text is shown as received, and pressing the dialog button closes the
            // screen because there is nothing to show.
            @Override
            public void onProvidersError(String error) {
                CommonUtils.showAlertDialog(activity, error,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }
                );
            }
        }, true);
    }

    private void findOperator() {
        // Reset first so a match from an earlier run cannot survive; the first operator whose code
        // equals the stored provider code wins.
        selectedOperator = null;
        for (OperatorsParser provider : providers.operators) {
            if (provider.code.equals(selectedProvider.getProviderCode())) {
                selectedOperator = provider;
                break;
            }
        }

        if (selectedOperator != null) {
            showFields();
        } else {
            // Reached when no operator in the fetched list has the account's provider code; the
            // screen closes once the dialog button is pressed.
            String s = "Unable to find data for provider \"" + selectedProvider.getProviderName() + "\"";
            CommonUtils.showAlertDialog(activity, s, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        }
    }

    private void showFields() {
        layoutValuesHolder.setVisibility(View.VISIBLE);
        imageViewCategory.setImageDrawable(BillCategory.getIcon(accountCategory, activity));
        LinearLayout.LayoutParams layoutParams = null;
        CustomTextView tv;
        // Clearing first keeps a repeated call from stacking a second copy of every line.
        layoutFieldsList.removeAllViews();
        // Converts dp to pixels for the current screen and truncates; at density 2.0, 5 dp gives
        // 10 px and 4 dp gives 8 px, so each label's top margin below is 15 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int padding4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        // Stored values come as a query string keyed by parameter key. A field is shown only if
        // its key has a value and is not "value" or "circle" in any letter case. For example,
        // "acc=123&value=50" with fields acc and value yields one label followed by the value 123.
        HashMap<String, String> valuesMap = CommonUtils.parseQueryString(account.getKeyPairValues());
        for (FieldConstraintParser field : selectedOperator.fieldConstraints) {
            if (valuesMap.get(field.getParameterKey()) != null &&
                    !(field.getParameterKey().toLowerCase().equals("value") || field.getParameterKey().toLowerCase().equals("circle"))) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tv = new CustomTextView(activity);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(0, (int) (padding * 1.5), 0, 0);
                tv.setLayoutParams(layoutParams1);
                tv.applyFontStyle(activity, Typeface.BOLD);
                tv.setTextColor(CommonUtils.getColorCompat(activity, R.color.white_opacity_60));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setText(field.getDisplayLabel());
                layoutFieldsList.addView(tv);

                tv = new CustomTextView(activity);
                // The value view uses its own params object, so the label's margins stay as set
                // above.
                layoutParams.setMargins(0, 0, 0, 0);
                tv.setLayoutParams(layoutParams);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.applyFontStyle(activity, Typeface.BOLD_ITALIC);
                tv.setTextColor(CommonUtils.getColorCompat(activity, R.color.white));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setText(valuesMap.get(field.getParameterKey()));
                layoutFieldsList.addView(tv);
            }
        }

        // Two tag views always follow the field lines. The first shows the provider as "P/C" when
        // provider P has a stored circle C, or just "P" when the circle is null or empty.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, padding, 0, 0);
        tv = new CustomTextView(activity);
        tv.setPadding(padding4dp, padding4dp, padding4dp, padding4dp);
        tv.setLayoutParams(layoutParams);
        tv.applyFontStyle(activity, Typeface.BOLD_ITALIC);
        tv.setBackground(getResources().getDrawable(R.drawable.account_details_tag_bg));
        tv.setTextColor(CommonUtils.getColorCompat(activity, R.color.black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        String s = account.getProvider();
        if (account.getCircle() != null && account.getCircle().length() > 0) {
            s += "/" + account.getCircle();
        }
        tv.setText(s);
        layoutFieldsList.addView(tv);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, padding, 0, 0);
        tv = new CustomTextView(activity);
        tv.setPadding(padding4dp, padding4dp, padding4dp, padding4dp);
        tv.setLayoutParams(layoutParams);
        tv.applyFontStyle(activity, Typeface.BOLD_ITALIC);
        tv.setBackground(getResources().getDrawable(R.drawable.account_details_tag_bg));
        tv.setTextColor(CommonUtils.getColorCompat(activity, R.color.black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tv.setText(isPrepaid ? " Prepaid " : " Postpaid ");
        layoutFieldsList.addView(tv);
    }
}
