/*
 * Static helpers for an Android app, covering loader and alert dialogs, keyboard and input-field
 * errors, phone-number and text parsing, query-string conversion, date and amount formatting, a
 * locally generated id, wiping stored user data, and reading the phone's contacts. The one piece
 * of shared state is the static loader: showProgressDialog stores it, setProgressMessage and
 * dismissProgressDialog act on it, and handleRequestError dismisses it before reporting a failure.
 * parseQueryString and buildQueryString are inverse conversions, and getCustomerIdFromQuery is
 * built on parseQueryString. generateAndStoreUuid hashes through computeMd5Token, and resetAppData
 * ends by calling clearStoredUuid among its other clean-up steps. Error messages go out through
 * showMessageDialog, which acts only when given an Activity.
 */
package com.fenrorio.cube.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.R;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.ContactInfoTable;
import com.fenrorio.cube.database.DeletedTempIds;
import com.fenrorio.cube.database.FaqTable;
import com.fenrorio.cube.database.HistoryTable;
import com.fenrorio.cube.database.ProviderTable;
import com.fenrorio.cube.database.QuickReminderTable;
import com.fenrorio.cube.database.ReminderTable;
import com.fenrorio.cube.database.UserDetailsTable;
import com.fenrorio.cube.model.ContactInfo;
import com.fenrorio.cube.model.responseModel.AuthErrorParser;
import com.fenrorio.cube.provider.ProviderPreferences;
import com.fenrorio.cube.smsParsing.SmsReaderPreferences;
import com.fenrorio.cube.state.PaymentState;
import com.fenrorio.cube.widgets.CustomTextInputLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.core.AppLogger;
import retrofit.RetrofitError;

public class CommonUtils {
    /**
     * Holds only the most recently shown loader; a loader shown earlier is no longer reached by
     * setProgressMessage or dismissProgressDialog.
     */
    private static LoaderDialog progressDialog;

    /**
     * Helper method to show progress dialog
     *
     * @param context
     * @param message
     */
    public static void showProgressDialog(final Context context, String message, boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
        try {
            // The new loader replaces the stored reference without dismissing any loader already
            // showing.
            progressDialog = new LoaderDialog(context, message, cancelable,cancelListener,
                    R.color.white, R.color.black);
            progressDialog.show();
        } catch (Exception e) {
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }



    /**
     * Helper method to set progress dialog message
     *
     * @param message
     */
    public static void setProgressMessage(String message) {
        try {
            if (progressDialog != null) {
                progressDialog.setMessage(message);
            }
        } catch (Exception e) {
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }

    /**
     * Dismisses progress dialog
     */
    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismissLoader();
            }
        } catch (Exception e) {
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }

    /**
     * Shows alert dialog
     *
     * @param context
     * @param message
     * @param okListener
     */
    public static void showAlertDialog(Context context, String message, DialogInterface.OnClickListener okListener) {
        try {
            // Any NullPointerException or IllegalStateException raised while building or showing
            // is logged, and no dialog appears.
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
            alertDialog.setTitle(null);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(context.getString(android.R.string.ok), okListener);
            Dialog dialog = alertDialog.show();
            // Both touch-outside and back-button cancelling are turned off, so the OK button is
            // the only way to close this dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (NullPointerException | IllegalStateException e) {
            AppLogger.debug(Log.getStackTraceString(e));
        }
    }

    /**
     * Returns a Roboto Typeface: 0 bold, 1 light, 2 medium, anything else regular
     *
     * @param context
     * @return the loaded typeface
     */
    public static Typeface loadRobotoTypeface(Context context, int style) {
        Typeface typeface;
        // A new Typeface is loaded from assets on every call, because nothing is cached here.
        switch (style) {
            case 0:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                break;
            default:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                break;
        }
        return typeface;
    }

    /**
     * Hides soft keyboard
     *
     * @param context
     * @param view
     */
    public static void hideKeyboard(Context context, View view) {

        try {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // A null view leaves the keyboard unchanged, since the window token comes from the
            // view.
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the px meters to current screen density
     *
     * @param px      : pixels
     * @param density : screen density
     * @return scaled pixel value
     */
    public static int scaleForDensity(float px, int density) {
        // 160 dpi is the baseline density, so for example 10 px at 480 dpi gives round(3 * 10) =
        // 30.
        return Math.round((density / 160f) * px);
    }

    /**
     * Capitalises the first non-whitespace character after each whitespace run and lowercases the
     * rest, so "hELLO  wORLD" becomes "Hello  World". Only whitespace starts a word, so "o'neil"
     * becomes "O'neil". A null input returns null.
     */
    public static String toTitleCase(String s) {

        if (s == null) return null;

        boolean nextTitleCase = true;
        StringBuilder sb = new StringBuilder(s);
        int len = sb.length();

        for (int i = 0; i < len; i++) {
            char c = sb.charAt(i);

            if (nextTitleCase) {
                if (!Character.isWhitespace(c)) {
                    sb.setCharAt(i, Character.toTitleCase(c));
                    nextTitleCase = false;
                }
            } else {
                if (Character.isWhitespace(c)) {
                    nextTitleCase = true;
                } else {
                    sb.setCharAt(i, Character.toLowerCase(c));
                }
            }
        }
        return sb.toString();
    }

    /**
     * checks whether an EditText is empty or not
     *
     * @param editText
     * @return
     */
    public static boolean isFieldEmpty(EditText editText) {
        // Whitespace-only text counts as not empty here.
        String value = editText.getText().toString();
        return value.isEmpty();
    }

    /**
     * shows error in a particular Text Field
     *
     * @param editText
     * @param errorMessage
     * @param customTextInputLayout
     */
    public static void showFieldError(EditText editText, String errorMessage, CustomTextInputLayout customTextInputLayout) {
        customTextInputLayout.setError(errorMessage);
        // Focus moves to the field so the user lands on the error.
        editText.requestFocus();

    }

    /**
     * Attached to a field so that an error set by showFieldError disappears as soon as the user
     * types something.
     */
    public static class ErrorClearingWatcher implements TextWatcher{

        private CustomTextInputLayout inputLayout;

        public ErrorClearingWatcher(CustomTextInputLayout inputLayout) {
            this.inputLayout = inputLayout;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The error is cleared only when text is present; deleting back to empty leaves the
            // current error state as it is.
            if (s.toString().length()>0) {

                inputLayout.setError(null);
            }
        }
    }

    /**
     * keeps the soft keyboard hidden when the window gets focus
     *
     * @param activity
     */
    public static void setAdjustPanInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The Context must be the BaseApplication instance itself (for example
     * getApplicationContext()), otherwise the cast throws ClassCastException. Returns true only
     * when the resume count is strictly greater than the pause count.
     */
    public static boolean isLimitExceeded(Context context){
        return ((BaseApplication)context).getResumeCount() > ((BaseApplication)context).getPauseCount();
    }

    public static boolean isValidEmail(CharSequence target) {
        // A null input returns false instead of reaching the matcher.
        return (target != null) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Removes all whitespace from the mno string
     * Replaces occurances of "-" "(" or ")" with ""
     * Modifies mobile number in the following cases:
     * with leading '0'/'0091'/'+91' or '91' as prefixes to 10 digit mobile number.
     *
     * @param mno mobile number string
     * @return long: mobile number if valid else -1
     */
    public static long parseMobileNumber(String mno) {

        long mob = -1;
        // The length test runs on the raw input, so anything shorter than 10 characters returns -1
        // before separators are removed.
        if (mno != null && mno.length()>=10) {
            if (!TextUtils.isEmpty(mno)) {
                mno = mno.replaceAll("-", "");
                mno = mno.replaceAll("\\(", "");
                mno = mno.replaceAll("\\)", "");
                mno = mno.replaceAll("\\s+", "");

                // A bare 10-digit number starting with 7, 8 or 9 is accepted first, so
                // "9198765432" is kept whole and never loses a leading "91".
                if (mno.matches("^[7-9][0-9]{9}$") && mno.length() == 10) {
                    mob = Long.parseLong(mno);
                } else {
                    // At most one prefix is removed, checked in this order. For example "+91
                    // 98765-43210" is cleaned to "+919876543210", loses "+91", and parses as
                    // 9876543210. "09876543210" loses only its "0".
                    if (mno.matches("^0091.*")) {
                        mno = mno.substring(4);
                    } else if (mno.matches("^\\+91.*")) {
                        mno = mno.substring(3);
                    } else if (mno.matches("^91.*")) {
                        mno = mno.substring(2);
                    } else if (mno.matches("^0.*")) {
                        mno = mno.substring(1);
                    }

                    // The remaining text must be exactly ten digits starting with 7 to 9;
                    // otherwise -1 is returned, as for "09198765432", which becomes "9198765432"
                    // only after a second prefix, and only one is ever removed.
                    if (mno.matches("^[7-9][0-9]{9}$")) {
                        mob = Long.parseLong(mno);
                    }
                }
            }
        }

        return mob;
    }

    public static void resetAppData(Activity activity){
        // Created before the deletions and reset only as the last step.
        PaymentState paymentState = new PaymentState();
        // Each table's rows are deleted first, then the stored preferences, the UUID, the session
        // and the application's registered flag.
        UserDetailsTable.deleteAll();
        ContactInfoTable.deleteAll();
        AccountTable.deleteAll();
        HistoryTable.deleteAll();
        ReminderTable.deleteAll();
        FaqTable.deleteAll();

        //clear deleted temporary ids
        DeletedTempIds.deleteAll();

        ProviderTable.deleteAll();

        //This will remove quick reminder related data
        QuickReminderTable.deleteAll();

        //reset cube sms parsing details
        SmsReaderPreferences.resetIsFirstTimeReadingSms(activity);

        //Cleaning Stored UUID
        clearStoredUuid(activity);

        //remove all provider preferences
        new ProviderPreferences(activity).clearAll();

        //clear local session data
        new SessionManager(activity).clearSession();

        ((BaseApplication) activity.getApplication()).clearRegistered();

        //reset payment state
        paymentState.reset();
    }

    /**
     * Expects the zero-based Calendar month constants, not 1 to 12. September gives the
     * four-letter "Sept", and any other value gives "".
     */
    public static String getMonthAbbreviation(int month){
        String monthString;
        switch (month) {
            case Calendar.JANUARY:
                monthString = "Jan";
                break;
            case Calendar.FEBRUARY:
                monthString = "Feb";
                break;
            case Calendar.MARCH:
                monthString = "Mar";
                break;
            case Calendar.APRIL:
                monthString = "Apr";
                break;
            case Calendar.MAY:
                monthString = "May";
                break;
            case Calendar.JUNE:
                monthString = "Jun";
                break;
            case Calendar.JULY:
                monthString = "Jul";
                break;
            case Calendar.AUGUST:
                monthString = "Aug";
                break;
            case Calendar.SEPTEMBER:
                monthString = "Sept";
                break;
            case Calendar.OCTOBER:
                monthString = "Oct";
                break;
            case Calendar.NOVEMBER:
                monthString = "Nov";
                break;
            case Calendar.DECEMBER:
                monthString = "Dec";
                break;
            default:
                monthString = "";
                break;
        }
        return monthString;
    }

    public static String[] getDaysArrayForMonth(Resources resources, int  month) {
        String [] days;
        switch (month) {
            case Calendar.JANUARY:
                days = resources.getStringArray(R.array.date_31);
                break;
            case Calendar.FEBRUARY:
                // February always uses a single resource array, whatever the year. Values outside
                // the Calendar months fall back to the 31-day array.
                days = resources.getStringArray(R.array.date_feb);
                break;
            case Calendar.MARCH:
                days = resources.getStringArray(R.array.date_31);
                break;
            case Calendar.APRIL:
                days = resources.getStringArray(R.array.date_30);
                break;
            case Calendar.MAY:
                days = resources.getStringArray(R.array.date_31);
                break;
            case Calendar.JUNE:
                days = resources.getStringArray(R.array.date_30);
                break;
            case Calendar.JULY:
                days = resources.getStringArray(R.array.date_31);
                break;
            case Calendar.AUGUST:
                days = resources.getStringArray(R.array.date_31);
                break;
            case Calendar.SEPTEMBER:
                days = resources.getStringArray(R.array.date_30);
                break;
            case Calendar.OCTOBER:
                days = resources.getStringArray(R.array.date_31);
                break;
            case Calendar.NOVEMBER:
                days = resources.getStringArray(R.array.date_30);
                break;
            case Calendar.DECEMBER:
                days = resources.getStringArray(R.array.date_31);
                break;

            default:
                days = resources.getStringArray(R.array.date_31);
                break;
        }
        return days;
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .show();
    }

    public static void handleRequestError(Activity activity, RetrofitError error) {
        try {
            // The loader is dismissed before any message is shown, so the message is not hidden
            // behind the spinner.
            dismissProgressDialog();
                // If the error has no body or the body cannot be read as AuthErrorParser, the
                // exception path below shows the generic message instead.
                AuthErrorParser errorParser = (AuthErrorParser) error.getBodyAs(AuthErrorParser.class);
                if (errorParser.getError_description() != null) {
                    CommonUtils.showMessageDialog(activity, errorParser.getError_description());
                } else {
                    CommonUtils.showMessageDialog(activity, activity.getString(R.string.err_msg_somethingWrong));
                }
        } catch (Exception exception) {
            // The inner try keeps a failure while showing the fallback message from leaving this
            // method; such a failure is only logged.
            try {
                showMessageDialog(activity, activity.getString(R.string.err_msg_somethingWrong));
                AppLogger.info("Fail:"+ error.getMessage());
            } catch (Exception e) {
                AppLogger.debug(Log.getStackTraceString(e));
            }
        }
    }

    public static int getColorCompat(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static String joinWithComma(ArrayList<String> data) {
        // Needs at least one element, because get(0) throws IndexOutOfBoundsException on an empty
        // list. ["a","b","c"] gives "a,b,c".
        String queryValues = data.get(0);
        for(int i=1;i<data.size();i++){
            queryValues+=","+data.get(i);
        }
        return queryValues;
    }

    public static String getCustomerIdFromQuery(String query) {
        String customerId = "";
        // Returns "" when none of the three keys is present. If several are present, the first one
        // met in HashMap iteration order wins, and that order is not fixed.
        Map<String, String> queryMap = parseQueryString(query);
        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            if (entry.getKey().equals("prepaidMobileNumber")
                    || entry.getKey().equals("postpaidMobileNumber")
                    || entry.getKey().equals("customerId")) {
                customerId = entry.getValue();
                break;
            }
        }
        return customerId;
    }

    public static List<String> splitCommaList(String commaList) {
        // Whitespace around each comma is dropped, so "a , b,c" gives [a, b, c]; spaces at the
        // very start and end of the whole string are kept. The list from Arrays.asList has a fixed
        // size, so add and remove throw.
        String[] strings = commaList.split("\\s*,\\s*");
        return Arrays.asList(strings);
    }

    public static HashMap<String, String> parseQueryString(String query) {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null query throws NullPointerException here.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // The limit of 2 splits only at the first "=", so "b=x=y" keeps "x=y" as the value,
            // and a pair with no "=" maps to "". A repeated key keeps its last value, and
            // URLDecoder turns "+" into a space.
            String[] keyValue = pair.split("=", 2);
            try {
                String key = URLDecoder.decode(keyValue[0], "UTF-8");
                String value = keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "";
                map.put(key, value);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }
        return map;
    }

    public static String buildQueryString(Map<String, String> queryParams) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's own iteration order. A null key or value is written as an empty
        // string. URLEncoder encodes a space as "+", which parseQueryString decodes back.
        for (String key : queryParams.keySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }

            String value = queryParams.get(key);

            try {
                sb.append(null != key ? URLEncoder.encode(key, "UTF-8") : "")
                        .append("=").append(null != value ? URLEncoder.encode(value, "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("This method requires UTF-8 encoding support", e);
            }
        }
        return sb.toString();
    }

    public static void generateAndStoreUuid(String contact, Context context){
        /** generating a local id from the current time in milliseconds, the contact is the fallback */
        String uuidStringAppender = contact;
        // The stored value is a 32-character uppercase hex string that depends on the current
        // time; the contact appears only in the log line below.
        String uuid = CommonUtils.computeMd5Token(uuidStringAppender,
                System.currentTimeMillis()) ;

        new SessionManager(context).saveUuid(uuid);
        AppLogger.debug("UUID [" + contact + "]: " + uuid);
    }

    public static void clearStoredUuid(Context context) {
        // Clears both the in-memory user id and the saved UUID, so later reads of either see null.
        AppConfig.userId = null;
        new SessionManager(context).saveUuid(null);
    }

    private static String computeMd5Token(String token, long timestamp) {
        // XOR with Long.MAX_VALUE flips every bit except the sign bit; the result is written as
        // uppercase hex followed by a fixed suffix. The token is not part of this input.
        String data = String.format("%X-ANY-TEXT", (timestamp ^ Long.MAX_VALUE));
        String hexValue;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, which is harmless here because the
            // input is ASCII only.
            byte[] result = digest.digest(data.getBytes());

            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // OR-ing with 0x100 forces three hex digits so that substring(1, 3) keeps a
                // leading zero; byte 0x0A gives "10a", then "0a".
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            hexValue = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getMessage());
            // Used only when MD5 is unavailable; for example token "abc" and timestamp 5 give
            // "abc5", which is then uppercased.
            hexValue = token + timestamp;
        }

        return hexValue.toUpperCase();
    }

    /**
     * Method to format the current time with a particular pattern
     *
     * @param timeInMilli
     * @param dateFormatPattern
     * @return
     */
    public static String formatDate(long timeInMilli, String dateFormatPattern) {
        // Uses the default locale and time zone, and makes a new formatter on each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatPattern);
        return simpleDateFormat.format(new Date(timeInMilli));
    }

    public static String formatAmount(double amount) {
        // DecimalFormat groups by the interval after the last separator, so digits are grouped in
        // threes: 1234567.891 gives "1,234,567.89", with at most two decimals using HALF_EVEN
        // rounding.
        DecimalFormat formatter = new DecimalFormat("##,##,##,##0.##");
        return formatter.format(amount);
    }

    public static String generateAccountId() {
        // Two calls within the same millisecond return the same value.
        return "Acc" + System.currentTimeMillis();
    }

    /**
     * Returns the application's version code from the {@code PackageManager}.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is turned into an unchecked exception, so callers get no checked
            // error to handle.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns whether play services is available
     */
		   public static boolean checkPlayServices(Context context, boolean showDialogue) {
		       final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		       final int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
   
		       // Any result other than SUCCESS returns false, whether or not a dialog was shown.
		       if (resultCode != ConnectionResult.SUCCESS) {
		           if (googleApiAvailability.isUserResolvableError(resultCode)) {
		               // When showDialogue is true and the error can be resolved, the Context must
		               // be an Activity, otherwise the cast throws.
		               if(showDialogue) {
		                   googleApiAvailability.getErrorDialog(
		                           ((Activity) context),
		                           resultCode,
		                           4589
		                   ).show();
		               }
		           } else {
		               AppLogger.info("This device is not supported.");
		           }

            return false;
        }

        return true;
    }

    /**
     * The codes do not follow the order of the cases: quarterly is 3, halfyearly 4, yearly 5 and
     * none 6. Any unknown string maps to 2, the same as "monthly", and a null string throws
     * NullPointerException in the switch.
     */
    public static int getRecurrenceCode(String recurrenceString) {
        int recurrence=0;
        switch (recurrenceString) {
            case "once":
                recurrence = 0;
                break;
            case "weekly":
                recurrence = 1;
                break;
            case "monthly":
                recurrence = 2;
                break;
            case "yearly":
                recurrence = 5;
                break;
            case "none":
                recurrence = 6;
                break;
            case "quarterly":
                recurrence = 3;
                break;
            case "halfyearly":
                recurrence = 4;
                break;
            default:
                recurrence = 2;
                break;
        }
        return recurrence;
    }

    /**
     * For a non-Activity Context the message is dropped without any log entry.
     */
    public static void showMessageDialog (final Context context, String msg) {
        // The queue runs from the application too (start-up, network back), where there is no screen.
        if (context instanceof Activity) MessageHelper.showMessage((Activity)context, msg, true);
    }

    public static boolean isOwnNumber(final String mobileNumber, final Activity activity){
        boolean isOwnNumber = false;
        try {
            // Compares exact strings, so "+919876543210" and "9876543210" count as different
            // numbers. The activity must be a BaseActivity, because a ClassCastException here is
            // not caught.
            isOwnNumber = TextUtils.equals(mobileNumber, ((BaseActivity) activity).getUserMobile());
            if (isOwnNumber)
                AppLogger.info("You can not add yourself!");
        }catch (NullPointerException e){
            AppLogger.info("NullPointerException", e);
            isOwnNumber = false;
        }
        return isOwnNumber;
    }

    public static ArrayList<ContactInfo> readPhoneContacts(Context context) {
        String displayName = "display_name";
        String number = ContactsContract.CommonDataKinds.Phone.NUMBER;
        String imageUri = ContactsContract.CommonDataKinds.Phone.PHOTO_URI;

        Cursor cursor = null;
        ArrayList<ContactInfo> contacts = new ArrayList<>();
        try {
            // Reads one row per phone number, so a contact with two numbers gives two entries. A
            // missing READ_CONTACTS permission throws, which the outer catch logs, and an empty
            // list is returned.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, displayName + " COLLATE LOCALIZED ASC");
            if (cursor != null) {
                try {
                    int contactName = cursor.getColumnIndex(displayName);
                    int contactNumber = cursor.getColumnIndex(number);
                    int contactImage = cursor.getColumnIndex(imageUri);

                    // An exception part-way through is logged and the contacts read so far are
                    // still returned. The finally block closes the cursor in both cases.
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String contactDisplayName = cursor.getString(contactName);
                            String phoneNo = cursor.getString(contactNumber);
                            String  contactImageUri=null;
                            // The id is the name followed by the number, so two rows with the same
                            // name and number share an id.
                            String  id=contactDisplayName+phoneNo;
                            AppLogger.info("Contact detail" + contactDisplayName + " " + phoneNo +cursor.getCount() );
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                // The photo column is read only on API level 11 and above; below
                                // that the URI stays null.
                                contactImageUri = cursor.getString(contactImage);
                            }
                           ContactInfo contactInfo=new ContactInfo(new SpannableString(contactDisplayName), phoneNo,contactImageUri, false,id);
                            contacts.add(contactInfo);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.debug("Exception"+e);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppLogger.debug("Exception"+e);
        }
        return contacts;
    }

    public static SpannableString trimTrailingWhitespace(SpannableString spanStr) {
        if (spanStr != null) {
            int i = spanStr.length();
            // Walks back from the end past whitespace. An all-whitespace input ends with i at -1
            // and gives an empty result. Leading whitespace is kept, and a null input returns an
            // empty SpannableString.
            while (--i >= 0 && Character.isWhitespace(spanStr.charAt(i))) {
            }
            return new SpannableString(spanStr.subSequence(0, i + 1));
        }
        return new SpannableString("");
    }
}
