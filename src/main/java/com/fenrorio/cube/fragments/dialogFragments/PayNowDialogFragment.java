/*
 * Shows a payment dialog for a reminder's account with an editable amount, prefilled from the
 * arguments. On a valid Pay Now it builds an OrderDataHolder from the application's user details
 * and the account. It then fetches the providers for the account's product code and starts
 * CCNewPaymentActivity with the order and their payment modes. The arguments Bundle carries
 * amount, reminder and theme; onCreate reads the theme before onCreateDialog builds the
 * AlertDialog with it. The positive button's handler is attached in onShow, so a failed validation
 * keeps the dialog open.
 */
package com.fenrorio.cube.fragments.dialogFragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.activities.CCNewPaymentActivity;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.interfaces.ProvidersCallback;
import com.fenrorio.cube.model.ReminderModel;
import com.fenrorio.cube.orders.OrderDataHolder;
import com.fenrorio.cube.parser.operators.ProvidersParser;
import com.fenrorio.cube.provider.ProviderFetcher;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.widgets.DynamicEditText;

public class PayNowDialogFragment extends AppCompatDialogFragment{

    private int dialogStyle;
    private ReminderModel reminderData;
    private AccountTable accountTable;

    @Bind(R.id.editTextAmount)
    DynamicEditText editTextAmount;

    private int styleIndex = 0;

    public static PayNowDialogFragment newInstance(String amount, ReminderModel reminderModel, int theme) {

        Bundle args = new Bundle();
        PayNowDialogFragment fragment = new PayNowDialogFragment();
        args.putString("amount", amount);
        args.putParcelable("reminder_data", reminderModel);
        args.putInt("dialog_style", theme);
        fragment.setArguments(args);
        return fragment;

    }

    private String getAmountArgument() {
        // Falls back to "0" when there are no arguments or no amount key; setAmountText turns "0"
        // into an empty field.
        return getArguments() != null ? getArguments().getString("amount", "0") : "0";
    }

    private ReminderModel getReminderArgument() {
        return getArguments() != null ? getArguments().getParcelable("reminder_data") : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null) {
            // Read here because onCreateDialog passes it to AlertDialog.Builder; it stays 0 when
            // there are no arguments.
            dialogStyle = getArguments().getInt("dialog_style");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = getActivity().getLayoutInflater();

        // Inflated with a null parent because the AlertDialog provides the container through
        // setView.
        View modalView = li.inflate(R.layout.dialog_pay_now, null);
        ButterKnife.bind(this, modalView);

        reminderData = getReminderArgument();
        // Kept in a field for the pay click, which reads its category, type and the account
        // itself.
        accountTable = reminderData.getAccountTable();
        setAmountText(getAmountArgument());

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), dialogStyle)
                .setTitle(null)
                .setView(modalView)
                .setPositiveButton(R.string.string_pay_now, null)
                .setNegativeButton(R.string.btn_goBack, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Cards", "Go Back", "Pay Dialog");
                        dialogInterface.dismiss();
                    }
                })
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The dialog's buttons can only be fetched once it is shown, which is why this
                // wiring lives in onShow.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(isAmountValid()) {

                            GoogleAnalyticsTracker.trackEventWithLabel(getActivity(), "Cards", "Pay Now", "Pay Dialog");

                            // Parsed as the order amount, while the unparsed text also travels in
                            // the intent's amount extra.
                            final double paymentAmount = Double.parseDouble(editTextAmount.getText().toString());

                            final OrderDataHolder orderDataHolder = new OrderDataHolder(
                                    ((BaseApplication) getActivity().getApplication()).getDisplayName(),
                                    ((BaseApplication) getActivity().getApplication()).getUserEmail(),
                                    accountTable.getCategory(),
                                    paymentAmount,
                                    "",
                                    false,
                                    false
                            );

                            // Marked paid only when the account type is exactly "prepaid"; the
                            // same test picks the prepaid product code below.
                            orderDataHolder.setPaid(accountTable.getType().equals("prepaid"));
                            orderDataHolder.setAccount(accountTable);
                            orderDataHolder.setMobile(((BaseApplication) getActivity().getApplication()).getUserMobile());

                            final Intent intent = new Intent(getActivity(), CCNewPaymentActivity.class);

                            intent.putExtra("PAYMENT_DATA_HOLDER", orderDataHolder);
                            intent.putExtra("amount", editTextAmount.getText().toString());
                            intent.putExtra("COLOR_PRIMARY", "#F1A943");
                            intent.putExtra("COLOR_TAB", "#F1A943");
                            intent.putExtra("COLOR_TAB_INDICATOR", "#876027");

                            // The activity is started only after providers load, because
                            // PAYMENT_OPTIONS comes from the fetched parser's payment modes.
                            ProviderFetcher.fetchProvider(getActivity(),
                                    BillCategory.getProductCode(BillCategory.fromLabel(accountTable.getCategory()), accountTable.getType().equals("prepaid")),
                                    new ProvidersCallback() {
                                        @Override
                                        public void onProvidersLoaded(String category, ProvidersParser parser) {

                                            intent.putExtra("PAYMENT_OPTIONS", parser.paymentModes);

                                            getActivity().startActivity(intent);
                                            dismiss();
                                        }

                                        @Override
                                        public void onProvidersError(String message) {
                                            // On failure the dialog closes, the payment activity
                                            // is not started, and a retry-later alert is shown
                                            // instead.
                                            dismiss();
                                            CommonUtils.showAlertDialog(getActivity(), getString(R.string.err_msg_try_after_sometime), null);
                                        }
                                    }, true);
                        }
                    }
                });
            }
        });
        // Clearing these window flags lets the amount field take focus and the soft keyboard, and
        // the input mode below opens the keyboard when the dialog appears.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return alertDialog;

    }

    /**
     * Relies on DynamicEditText.validate(); on failure the field shows its own error message and
     * the pay click does nothing more.
     */
    private boolean isAmountValid() {

        boolean validAmount = true;

        if(!editTextAmount.validate()) {
            editTextAmount.setError(editTextAmount.getErrorMsg());
            validAmount = false;
        }

        return validAmount;
    }

    /**
     * "0" is shown as an empty field so the user types from scratch; otherwise, e.g. "250", the
     * text is set and the cursor moves to position 3, the end.
     */
    private void setAmountText(String amount) {
        if(amount.equals("0"))
            editTextAmount.setText("");
        else
            editTextAmount.setText(amount);
        editTextAmount.setSelection(editTextAmount.getText().length());
    }

}
