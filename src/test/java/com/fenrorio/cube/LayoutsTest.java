/*
 * Inflates each listed layout through a themed context and checks it against the code that uses
 * it, without starting any screen. OWNERS rows go through bindOwner, which runs the owner's view
 * binding on the inflated root. LOOKUPS rows check that an id resolves to the type the code
 * expects. Every problem is collected rather than thrown, and the single assertion at the end
 * lists all of them, so one bad layout does not hide the others. The plain Application from
 * @Config keeps BaseApplication's start-up out of this test.
 */
package com.fenrorio.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Every layout inflates and the class that owns it finds its views: the committed $$ViewBinder
 * runs on the owner (ButterKnife.bind, or the row holder's own constructor), so a missing id or a
 * view of the wrong type fails here. Owners are named by class name, as ButterKnife finds binders.
 */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    /**
     * Each row is {layout, owner class name below com.fenrorio.cube}, with a nested class written
     * with $, the form Class.forName needs. Rows are checked one at a time, so a layout may have
     * several owners, as fragment_contact_dialog has. An owner may also have several layouts, as
     * EasyBillsReminderAdapter$ReminderViewHolder has.
     */
    private static final Object[][] OWNERS = {
            {R.layout.activity_account_details, "activities.CCAccountDetailsActivity"},
            {R.layout.activity_ccplans, "activities.CCPlansActivity"},
            {R.layout.activity_ccselect_provider, "activities.CCSelectProviderActivity"},
            {R.layout.activity_ccsupport, "activities.CCSupportActivity"},
            {R.layout.activity_dashboard, "activities.CCDashBoardActivity"},
            {R.layout.activity_easybills_add_edit, "activities.CCEasyBillsAddEditReminderActivity"},
            {R.layout.activity_order_status, "activities.CCOrderStatusActivity"},
            {R.layout.activity_select_multiple_contact, "activities.CCSelectMultipleContactActivity"},
            {R.layout.activity_userprofile, "activities.CCUserProfileActivity"},
            {R.layout.dialog_pay_now, "fragments.dialogFragments.PayNowDialogFragment"},
            {R.layout.fragment_add_edit_bills, "fragments.AddEditBillsFragment"},
            {R.layout.fragment_banners, "fragments.BannerFragment"},
            {R.layout.fragment_c_menu, "fragments.DashBoardCMenuFragment"},
            {R.layout.fragment_contact_dialog, "fragments.ContactPickerFragment"},
            {R.layout.fragment_contact_dialog, "fragments.dialogFragments.ContactsDialogFragment"},
            {R.layout.fragment_do_good, "fragments.DashBoardDoGoodFragment"},
            {R.layout.fragment_do_good_get_me_started, "fragments.DoGoodGetMeStartedFragment"},
            {R.layout.fragment_do_good_summery, "fragments.DoGoodSummaryFragment"},
            {R.layout.fragment_easy_bill, "fragments.DashBoardEasyBillFragment"},
            {R.layout.fragment_easy_bill_page, "fragments.EasyBillPageFragment"},
            {R.layout.fragment_easy_bills_sms_found, "fragments.EasyBillsSmsFoundFragment"},
            {R.layout.fragment_history_page, "fragments.HistoryPageFragment"},
            {R.layout.fragment_mark_paid_dialog, "fragments.dialogFragments.MarkPaidDialogFragment"},
            {R.layout.fragment_milaap_verifyotp, "fragments.DoGoodOTPFragment"},
            {R.layout.fragment_plan, "fragments.PlanFragment"},
            {R.layout.fragment_provider_dialog, "fragments.dialogFragments.OperatorsDialogFragment"},
            {R.layout.fragment_quick_pay, "fragments.DashBoardQuickPayFragment"},
            {R.layout.fragment_support, "fragments.SupportFragment"},
            {R.layout.fragment_support_faq, "fragments.SupportFaqFragment"},
            {R.layout.fragment_userprofile_personal, "fragments.UserProfilePersonalFragment"},
            {R.layout.inflater_circle_item, "adapters.CircleAdapter$ViewHolder"},
            {R.layout.inflater_contact_list_item, "adapters.AutoCompleteAdapter$ContactInfoViewHolder"},
            {R.layout.inflater_contact_list_item, "adapters.ContactListAdapter$ViewHolder"},
            {R.layout.inflater_operator_item, "adapters.ProviderAdapter$ViewHolder"},
            {R.layout.item_promo_view, "adapters.PromoListAdapter$ViewHolder"},
            {R.layout.item_quickpay_reminder, "adapters.RechargeReminderAdapter$RechargeViewHolder"},
            {R.layout.layout_c_menu_reminder_row, "adapters.EasyBillsReminderAdapter$ReminderViewHolder"},
            {R.layout.layout_easy_bill_fail, "fragments.TransactionFailFragment"},
            {R.layout.layout_easy_bill_grid_item, "adapters.EasyBillGridAdapter$EasyBillViewHolder"},
            {R.layout.layout_easy_bill_reminder_header_gap, "adapters.EasyBillsReminderAdapter$ReminderHeaderViewHolder"},
            {R.layout.layout_easy_bill_reminder_header_row, "adapters.SmsReminderAdapter$ReminderHeaderViewHolder"},
            {R.layout.layout_easy_bill_sms_reminder_row, "adapters.SmsReminderAdapter$ReminderViewHolder"},
            {R.layout.layout_easy_bill_success, "fragments.TransactionSuccessFragment"},
            {R.layout.layout_easy_bills_reminder_row, "adapters.EasyBillsReminderAdapter$ReminderViewHolder"},
            {R.layout.layout_faq_answer_item, "adapters.FaqExpandableListAdapter$ChildHolder"},
            {R.layout.layout_faq_question_item, "adapters.FaqExpandableListAdapter$GroupHolder"},
            {R.layout.layout_history_category_group_row, "adapters.HistoryExpandableListCategoryAdapter$HistoryCategoryGroupViewHolder"},
            {R.layout.layout_history_child_header_row, "adapters.HistoryExpandableListCategoryAdapter$HistoryChildHeaderViewHolder"},
            {R.layout.layout_history_child_row, "adapters.HistoryExpandableListBaseAdapter$HistoryChildViewHolder"},
            {R.layout.layout_history_group_row, "adapters.HistoryExpandableListBaseAdapter$HistoryGroupViewHolder"},
            {R.layout.layout_plan_row, "adapters.PlanAdapter$ViewHolderPlans"},
            {R.layout.layout_quickpay_mobile, "fragments.QuickPayMobileFragment"},
            {R.layout.layout_quickpay_tv, "fragments.QuickPayDTHFragment"},
    };

    /** Views the code finds with findViewById / ButterKnife.findById or uses as fragment containers. */
    private static final Object[][] LOOKUPS = {
            {R.layout.activity_dashboard, R.id.container, "android.view.ViewGroup"},
            {R.layout.activity_easybills_add_edit, R.id.contentLayout, "android.view.ViewGroup"},
            {R.layout.activity_order_status, R.id.container, "android.view.ViewGroup"},
            {R.layout.activity_userprofile, R.id.container, "android.view.ViewGroup"},
            {R.layout.activity_ccdo_good_get_me_started, R.id.container, "android.view.ViewGroup"},
            {R.layout.fragment_c_menu, R.id.linearLayoutReminders, "android.view.ViewGroup"},
            {R.layout.fragment_do_good_get_me_started, R.id.appbar, "android.view.ViewGroup"},
            {R.layout.layout_easy_bill_sms_reminder_row, R.id.swiped_row, "android.view.View"},
            {R.layout.dialog_rate_us, R.id.ratingBar, "android.widget.RatingBar"},
            {R.layout.app_loader, R.id.messageView, "widgets.CustomTextView"},
            {R.layout.app_loader, R.id.googleProgressBar, "com.jpardogo.android.googleprogressbar.library.GoogleProgressBar"},
            {R.layout.contact_picker_field, R.id.mobileContactPickerImageView, "android.widget.ImageView"},
            {R.layout.contact_picker_field, R.id.mobileContactEditTextLayout, "widgets.CustomTextInputLayout"},
            {R.layout.contact_picker_field, R.id.mobileContactEditText, "widgets.DynamicEditText"},
            {R.layout.fragment_reminder_detail_dialog, R.id.nickNameEditText, "widgets.CustomEditText"},
            {R.layout.fragment_reminder_detail_dialog, R.id.layout_frequency_date, "android.widget.LinearLayout"},
            {R.layout.fragment_reminder_detail_dialog, R.id.layout_date_month, "android.widget.LinearLayout"},
            {R.layout.fragment_reminder_detail_dialog, R.id.repeat_tv, "widgets.CustomTextView"},
            {R.layout.fragment_reminder_detail_dialog, R.id.repeat_spinner, "android.widget.Spinner"},
            {R.layout.fragment_reminder_detail_dialog, R.id.repeat_date, "android.widget.Spinner"},
            {R.layout.fragment_reminder_detail_dialog, R.id.repeat_month, "android.widget.Spinner"},
            {R.layout.fragment_reminder_detail_dialog, R.id.repeat_on_tv, "widgets.CustomTextView"},
            {R.layout.fragment_reminder_detail_dialog, R.id.repeat_on_monthly_spinner, "android.widget.Spinner"},
            {R.layout.fragment_reminder_detail_dialog, R.id.repeat_on_weekly_spinner, "android.widget.Spinner"},
            {R.layout.fragment_reminder_detail_dialog, R.id.editText_start_from, "widgets.CustomEditText"},
            {R.layout.activity_splash_screen, 0, null},
            {R.layout.layout_transaction_process_prepaid, 0, null},
    };

    /**
     * Wrapping the application in R.style.AppTheme lets theme attributes that the layouts refer to
     * resolve during inflation.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void everyLayoutInflatesAndItsOwnerFindsItsViews() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        for (Object[] row : OWNERS) {
            String owner = (String) row[1];
            try {
                // A fresh root is inflated for each row. With a null parent the root's layout
                // params are not applied, which the binding does not need.
                View root = inflater.inflate((Integer) row[0], null);
                // An unknown class name fails here with ClassNotFoundException, which the
                // Throwable branch records like any other error.
                bindOwner(Class.forName("com.fenrorio.cube." + owner), root);
            } catch (InvocationTargetException e) {
                // A constructor invoked through reflection wraps what it threw. The cause is
                // recorded because it names the missing or mistyped view.
                failures.add(owner + ": " + e.getCause());
            } catch (Throwable e) {
                // Catching Throwable, not only Exception, records errors thrown during inflation
                // or binding and lets the loop go on to the next row.
                failures.add(owner + ": " + e);
            }
        }
        for (Object[] row : LOOKUPS) {
            // The layout's resource name, such as app_loader, labels this row's failures.
            String where = context.getResources().getResourceEntryName((Integer) row[0]);
            try {
                View root = inflater.inflate((Integer) row[0], null);
                // A null type, as for activity_splash_screen, only checks that the layout
                // inflates; its id 0 is never looked up.
                if (row[2] != null) {
                    // findViewById gives null for an id the layout lacks, and isInstance(null) is
                    // false. A missing view therefore fails like a wrong type, with "is null" in
                    // the message.
                    View view = root.findViewById((Integer) row[1]);
                    String type = (String) row[2];
                    // Only names starting with "widgets." get the app package, so
                    // "widgets.CustomTextView" becomes "com.fenrorio.cube.widgets.CustomTextView".
                    // "android.widget.Spinner" and the progress bar's name are already full names.
                    Class<?> expected = Class.forName(type.startsWith("widgets.") ? "com.fenrorio.cube." + type : type);
                    // A failed assertTrue throws AssertionError, an Error, which the Throwable
                    // catch below turns into a recorded failure.
                    assertTrue(where + " id " + row[1] + " is " + view, expected.isInstance(view));
                }
            } catch (Throwable e) {
                failures.add(where + ": " + e);
            }
        }
        // With no failures the joined message is empty and the test passes. Otherwise the message
        // shows one failure per line.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    /** A row holder binds in its constructor; a screen is bound by ButterKnife as its onCreate/onCreateView does. */
    private static void bindOwner(Class<?> owner, View root) throws Exception {
        // getDeclaredConstructors includes private constructors. The first one found whose last
        // parameter is a View is used.
        for (Constructor<?> c : owner.getDeclaredConstructors()) {
            Class<?>[] params = c.getParameterTypes();
            if (params.length > 0 && params[params.length - 1] == View.class) {
                c.setAccessible(true);
                // Parameters before the View stay null. For a non-static inner holder this
                // includes the implicit outer instance, so its binding must not need that
                // instance. A primitive parameter makes newInstance throw
                // IllegalArgumentException, which is recorded as a failure.
                Object[] args = new Object[params.length];
                args[params.length - 1] = root;
                c.newInstance(args);
                return;
            }
        }
        // An owner without such a constructor is a screen. It is created bare through its
        // no-argument constructor with no lifecycle run, and ButterKnife.bind finds the binder by
        // the instance's class. Without a no-argument constructor, getDeclaredConstructor throws
        // NoSuchMethodException, which is recorded as a failure.
        Constructor<?> c = owner.getDeclaredConstructor();
        c.setAccessible(true);
        ButterKnife.bind(c.newInstance(), root);
    }
}
