/*
 * Reads recent inbox SMS and turns each one into parsed billing data (type, amount, date,
 * provider, card number), collecting the messages judged useful into a second list.
 * startReadingProcess reads the inbox on a worker thread, runs doParsing, and then hands both
 * lists to the OnParsingComplete listener on the UI thread. doParsing loads a JSON bundle of
 * regexes and message templates, configures the date, amount and category detectors, and then
 * tries each message against the templates first, falling back to generic regex parsing only when
 * no template matches. The regex path passes intermediate results through the dateMonthYear and
 * amount fields to filterUsefulReminders, which hands them to SmsUsability. The listener must be
 * set before the task finishes, because onPostExecute calls it without a null check.
 */
package com.fenrorio.cube.smsParsingEngine;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import logging.core.AppLogger;

import com.fenrorio.cube.model.SmsDataModel;
import com.fenrorio.cube.smsParsing.MessageTemplates;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class provide API for SMS reading and parsing operation.
 */
public class SmsReadOperation {

    /**
     * Used both for the SMS content resolver query and to obtain the template JSON through
     * GeneralMethods.
     */
    private Context context;
    /**
     * All messages to parse. setSmsDataModelList and getAllSMS append to this list, and
     * setArrayListOfSmsDataModel replaces it. The same instance is passed to the listener.
     */
    private List<SmsDataModel> smsDataModelList = new ArrayList<>();
    /**
     * Subset of messages flagged useful. The template path adds to it directly, and the regex path
     * fills it through SmsUsability, which receives this same list object in doParsing.
     */
    private List<SmsDataModel> onlyUsefulSmsDataModelList = new ArrayList<>();

    private OnParsingComplete onParsingComplete;

    // difference between current and sms date.
    public static final int DAYS_DIFFERENCE = 60;
    /**
     * Compiled from the template JSON in doParsing. parsingThroughRegex dereferences both, so it
     * only works after doParsing has loaded them.
     */
    private Pattern usefulMsgPattern = null;
    private Pattern excludeMsgPattern = null;
    private DateDetection dateDetection;
    private AmountDetection amountDetection;
    private SmsUsability smsUsability;
    private CategoryDetection categoryDetection;
    /**
     * Per-message results of the regex path, written by parseDateThroughRegex and
     * parseAmountThroughRegex and read by filterUsefulReminders. They are reset at the start of
     * each message.
     */
    private List<String> dateMonthYear = null;
    private String amount = null;
    /**
     * Filled in doParsing. The length stays 0 until then, so matchWithPredefinedSmsTemplates
     * matches nothing before templates are loaded.
     */
    private JSONArray jsonArrarRawSmsTemplatesData;
    private int lengthArrarRawSmsTemplatesData;

    /**
     * sms parsing class constructor to initialize various classes.
     *
     * @param context passing application context.
     */
    public SmsReadOperation(Context context) {
        this.context = context;

        // The detectors start without patterns; doParsing supplies their regexes from the template
        // JSON.
        dateDetection = new DateDetection();
        amountDetection = new AmountDetection();
        smsUsability = new SmsUsability();
        categoryDetection = new CategoryDetection();
    }

    /**
     * method to set SmsDataModel.
     *
     * @param smsDataModel {@link SmsDataModel}
     */
    public void setSmsDataModelList(SmsDataModel smsDataModel) {
        // Appends without checking for duplicates. Adding the same model twice makes it be parsed
        // twice.
        this.smsDataModelList.add(smsDataModel);
    }

    /**
     * callback method to notify when reading process is completed.
     *
     * @param onParsingComplete {@link OnParsingComplete}
     */
    public void setParseCompleteListener(OnParsingComplete onParsingComplete) {
        this.onParsingComplete = onParsingComplete;
    }

    /**
     * method to start SMS reading process in background thread.
     */
    public void startReadingProcess() {
        AppLogger.info("starting Reading Process");
        // doInBackground runs on a pool thread; onPostExecute runs afterwards on the UI thread, so
        // the listener sees the lists only after parsing has finished.
        AsyncTask<Void, Void, Boolean> smsReadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Inbox messages are appended to whatever the list already holds, so models added
                // beforehand are parsed as well.
                getAllSMS();
                doParsing();
                return null;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Passes the live list instances held by this object, not copies.
                onParsingComplete.onComplete(smsDataModelList, onlyUsefulSmsDataModelList);
            }
        };

        // Parallel execution on the thread pool executor.
        smsReadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * helper method to start SMS parsing
     */
    public void doParsing() {
        // An empty list skips everything, including loading the patterns.
        if (smsDataModelList.size() > 0) {
            // The JSON must contain every key read below. A missing key throws JSONException,
            // which is caught at the end and stops parsing of all remaining messages. Messages
            // already processed keep their results.
            String templates = GeneralMethods.getInstance(context).getTemplatesInJson();

            JSONObject jsonDataObject = null;
            try {
                jsonDataObject = new JSONObject(templates);
                usefulMsgPattern = Pattern.compile(jsonDataObject.getString("isUsefulMsgRegex"));
                excludeMsgPattern = Pattern.compile(jsonDataObject.getString("excludeMsgRegex"));
                dateDetection.setRegexDate(jsonDataObject.getString("regexDate"));
                dateDetection.setRegexDueDate(jsonDataObject.getString("regexDueDate"));
                dateDetection.setStringMonths(jsonDataObject.getString("stringMonths"));
                amountDetection.setRegexAmount(jsonDataObject.getString("regexAmount"));
                categoryDetection.setRegexType(jsonDataObject.getString("regexType"));

                // Sharing the list object means suggestions added by SmsUsability land in the list
                // returned through the callback.
                smsUsability.setOnlyUsefulSmsDataModelList(onlyUsefulSmsDataModelList);

                // The template array is read as a string and then parsed into a JSONArray. Its
                // length is cached for the per-message loop.
                jsonArrarRawSmsTemplatesData = new JSONArray(jsonDataObject.getString("message_templates"));
                lengthArrarRawSmsTemplatesData = jsonArrarRawSmsTemplatesData.length();

                boolean isMessageMatchInTemplate;
                // Each message is tried against every template in order; generic regex parsing
                // runs only when no template matched.
                for (SmsDataModel smsDataModel : smsDataModelList) {
                    AppLogger.debug("smsDataModel " + smsDataModel.getMsgString());
                    isMessageMatchInTemplate = matchWithPredefinedSmsTemplates(smsDataModel);

                    AppLogger.debug("isMessageMatchInTemplate " + isMessageMatchInTemplate);
                    if (!isMessageMatchInTemplate) {
                        parsingThroughRegex(smsDataModel);
                    } else {
                        smsDataModel.setUsefulSms(false);
                    }
                }
            } catch (JSONException e) {
                AppLogger.error(e.getMessage());
            } catch (Exception e) {
                AppLogger.error(e.getMessage());
            }
        }
    }

    /**
     * Scans the templates in array order and applies the first one whose body regex finds a match
     * in the message. Its field values are capture-group indexes into that match. Returns true
     * whenever a template matched, even if the amount or date could not be extracted; those
     * failures only clear the useful flag.
     */
    private Boolean matchWithPredefinedSmsTemplates(SmsDataModel smsDataModel) {
        Boolean isMessageMatchInTemplate = false;
        try {
            for (int i = 0; i < lengthArrarRawSmsTemplatesData; i++) {
                JSONObject mSingleMessageTemplateJsonObj = jsonArrarRawSmsTemplatesData.getJSONObject(i);

                // use a regular expression to validate sms
                Pattern mSingleMessageTemplatePattern = Pattern.compile(mSingleMessageTemplateJsonObj.getString("body"));
                Matcher mSingleMessageTemplateMatcher = mSingleMessageTemplatePattern.matcher(smsDataModel.getMsgString());

                // Templates with an empty body are skipped.
                if (!mSingleMessageTemplateJsonObj.getString("body").equals("")) {

                    // find() rather than matches(), so a template only has to match a substring of
                    // the message.
                    if (mSingleMessageTemplateMatcher.find()) {
                        AppLogger.debug("mSingleMessageTemplateJsonObj " + mSingleMessageTemplateJsonObj.getString("body"));

                        isMessageMatchInTemplate = true;
                        smsDataModel.setUsefulSms(true);

                        // Sender Parsing
                        try {

                            // For a sender such as "AX-SHOPIN" the account name becomes "SHOPIN".
                            // With no dash, indexOf returns -1 and substring(0) yields the whole
                            // sender.
                            int accountEndIndex = smsDataModel.getSender().indexOf("-");
                            String accountName = smsDataModel.getSender().substring(accountEndIndex + 1);
                            SmsUtils.getInstance().getGoodName(smsDataModel.getSender(), smsDataModel);
                            // An account part of 10 to 13 digits is treated as a phone number and
                            // resolved through getGoodName instead of being stored as the name.
                            if (accountName.matches("\\d{10,13}")) {
                                SmsUtils.getInstance().getGoodName(smsDataModel.getSender(), smsDataModel);
                            } else {
                                smsDataModel.setAccountName(accountName);
                            }
                        } catch (Exception e) {
                            AppLogger.error(e.getMessage());
                        }

                        // fetch provider if it is present in template.
                        if (!mSingleMessageTemplateJsonObj.getString("provider").equals("")) {
                            smsDataModel.setProvider(mSingleMessageTemplateJsonObj.getString("provider"));
                        }

                        // fetch circle if it is present in template.
                        if (!mSingleMessageTemplateJsonObj.getString("circle").equals("")) {
                            smsDataModel.setCircle(mSingleMessageTemplateJsonObj.getString("circle"));
                        }

                        // fetch type from match sms type.
                        smsDataModel.setType(mSingleMessageTemplateJsonObj.getString("type"));
                        smsDataModel.setFoundType(true);

                        // fetch amount from match sms template.
                        try {
                            // The "amount" value is a capture-group index; for example "2" reads
                            // group(2). A value of -1 means the template carries no amount, and
                            // the message is marked not useful.
                            int amountPosition = Integer.parseInt(mSingleMessageTemplateJsonObj.getString("amount"));

                            if (amountPosition != -1) {
                                String amountData = mSingleMessageTemplateMatcher.group(amountPosition);
                                // Normalisation: getAmountValue, then commas removed, then a round
                                // trip through Double. So "1,240.50" is stored as "1240.5".
                                amountData = amountDetection.getAmountValue(amountData.toLowerCase());
                                amountData = amountData.replaceAll(",", "");
                                amountData = "" + Double.parseDouble(amountData);
                                smsDataModel.setAmount(amountData);
                                smsDataModel.setFoundAmount(true);
                            } else {
                                smsDataModel.setFoundAmount(false);
                                smsDataModel.setUsefulSms(false);
                            }
                        } catch (Exception e) {
                            AppLogger.error(e.getMessage());
                            smsDataModel.setFoundAmount(false);
                            smsDataModel.setUsefulSms(false);
                        }

                        // fetch date from match sms template.
                        try {
                            // The date group text is parsed with the template's own dateFormat. A
                            // null Calendar means it could not be parsed.
                            int datePosition = Integer.parseInt(mSingleMessageTemplateJsonObj.getString("date"));

                            if (datePosition != -1) {
                                String dateData = mSingleMessageTemplateMatcher.group(datePosition);
                                Calendar calendar = SmsUtils.getInstance().getDate(dateData, mSingleMessageTemplateJsonObj.getString("dateFormat"));
                                if (calendar != null) {
                                    smsDataModel.setFoundDate(true);
                                    smsDataModel.setDay("" + calendar.get(Calendar.DAY_OF_MONTH));
                                    // Calendar.MONTH is zero-based, so March yields 2 and is
                                    // stored as "3".
                                    smsDataModel.setMonth("" + (calendar.get(Calendar.MONTH) + 1));
                                    smsDataModel.setYear("" + calendar.get(Calendar.YEAR));
                                } else {
                                    smsDataModel.setFoundDate(false);
                                    smsDataModel.setUsefulSms(false);
                                }
                            } else {
                                smsDataModel.setFoundDate(false);
                                smsDataModel.setUsefulSms(false);
                            }
                        } catch (Exception e) {
                            AppLogger.error(e.getMessage());
                            smsDataModel.setFoundDate(false);
                            smsDataModel.setUsefulSms(false);
                        }

                        // fetch creadit card number from match sms template.
                        try {
                            // The card number is optional. A missing or failing group is only
                            // logged and does not change usefulness.
                            int ccNumberPosition = Integer.parseInt(mSingleMessageTemplateJsonObj.getString("creditCardNumber"));

                            if (ccNumberPosition != -1) {
                                String creaditCardNumberData = mSingleMessageTemplateMatcher.group(ccNumberPosition);
                                smsDataModel.setCardNumber(creaditCardNumberData);
                            }
                        } catch (Exception e) {
                            AppLogger.error(e.getMessage());
                        }

                        // Set whenever a template matched, regardless of whether the amount and
                        // date were found.
                        smsDataModel.setParseSuccess(true);
                        if (smsDataModel.isUsefulSms()) {
                            // The template path is the only place that adds directly to the useful
                            // list.
                            onlyUsefulSmsDataModelList.add(smsDataModel);
                        }
                        // Stops at the first matching template, so template order decides
                        // priority.
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            AppLogger.error(e.getMessage());
        } catch (Exception e) {
            AppLogger.error(e.getMessage());
        }
        return isMessageMatchInTemplate;
    }

    /**
     * Fallback parsing. It classifies the message with the useful/exclude patterns, then extracts
     * the date, amount and type, and passes dated messages to filterUsefulReminders.
     */
    private void parsingThroughRegex(SmsDataModel smsDataModel) {
        // values found in the previous message must not carry over to this one
        dateMonthYear = null;
        amount = null;
        // parse sender sms data.
        parseSenderData(smsDataModel);

        // Both patterns run against the upper-cased body. Literal letters in those regexes
        // therefore match only in upper case, unless the pattern sets its own case flag.
        Matcher usefulMsgMatcher = usefulMsgPattern.matcher(smsDataModel.getMsgString().toUpperCase());
        if (usefulMsgMatcher.find()) {
            // An exclude match overrides a useful match.
            Matcher excludeMsgMatcher = excludeMsgPattern.matcher(smsDataModel.getMsgString().toUpperCase());
            if (excludeMsgMatcher.find()) {
                AppLogger.error("Exclude " + smsDataModel.getMsgString());
                smsDataModel.setUsefulSms(false);
            } else {
                // parse sms date, amount and type
                parseDateThroughRegex(smsDataModel);
                parseAmountThroughRegex(smsDataModel);
                parseTypeThroughRegex(smsDataModel);

                try {
                    // Only messages with a found date reach SmsUsability. dateMonthYear may still
                    // be null here if the detector could not split the date, and amount may be
                    // null.
                    if (smsDataModel.isFoundDate()) {
                        filterUsefulReminders(smsDataModel, dateMonthYear, amount);
                    }
                } catch (Exception e) {
                    // Logs the full stack trace so that failures inside SmsUsability can be
                    // traced.
                    AppLogger.error(Log.getStackTraceString(e));
                }
            }
        } else {
            // Messages that do not match the useful pattern are marked not useful without any
            // field extraction.
            smsDataModel.setUsefulSms(false);
        }
    }

    /**
     * method to filter parsed sms .
     * <p>
     * { "phone", "power", "dth", "credit card" }
     *
     * @param smsDataModel {@link SmsDataModel}
     * @param dateMonthYear to verify date.
     * @param amount to verify amount.
     */
    private void filterUsefulReminders(SmsDataModel smsDataModel,
                                       List<String> dateMonthYear,
                                       String amount) {

        AppLogger.debug("filterUsefulReminders " + new Gson().toJson(smsDataModel));
        // Routes the message to the matching SmsUsability method. Types other than these four,
        // such as "others", produce no suggestion.
        switch (smsDataModel.getType()) {
            //Credit card reminder.
            case "credit card":
                smsUsability.addCreditCardSuggestion(smsDataModel, dateMonthYear, amount);
                break;

            //DTH reminder.
            case "dth":
                smsUsability.addDTHSuggestion(smsDataModel, dateMonthYear, amount);
                break;

            //Phone reminder.
            case "phone":
                smsUsability.addPhoneSuggestion(smsDataModel, dateMonthYear, amount);
                break;

            //Power (electricity) reminder.
            case "power":
                smsUsability.addPowerSuggestion(smsDataModel, dateMonthYear, amount);
                break;
        }
    }

    /**
     * @param smsDataModel sms fetched from inbox.
     */
    private void parseTypeThroughRegex(SmsDataModel smsDataModel) {
        // type stays null unless the category pattern matches and getType returns a value.
        String type = null;
        String notification = null;
        String providerResult;
        String smsBody = smsDataModel.getMsgString();
        String smsSender = smsDataModel.getSender();

        // Matching runs on the lower-cased body, so the regexType pattern should be written in
        // lower case.
        Matcher typeMatcher = categoryDetection.getTypePattern().matcher(smsBody.toLowerCase());
        if (typeMatcher.find()) {
            smsDataModel.setFoundType(true);
            type = categoryDetection.getType(smsBody.toLowerCase());

            AppLogger.debug("[Type](" + type + ")");
        } else {
            AppLogger.info("Not found type");
            smsDataModel.setFoundType(false);
        }

        // Both "no pattern match" and "getType returned null" fall back to "others".
        if (type == null) {
            type = "others";
        }

        smsDataModel.setType(type);

        switch (smsDataModel.getType()) {
            //others sub category
            case "others":
                // The first entry whose key appears in the lower-cased body or sender sets
                // othersNote. Which entry wins when several keys match depends on the map's
                // iteration order.
                for (Map.Entry<String, String> entry : categoryDetection.getOtherSubCategoryRecogniser().entrySet()) {
                    if (smsBody.toLowerCase().contains(entry.getKey())
                            || smsSender.toLowerCase().contains(entry.getKey())) {
                        notification = entry.getValue();
                        smsDataModel.setOthersNote(notification);
                        break;
                    }
                }
                break;

            //Power (electricity) sub category
            case "power":
                // Unlike "others", power providers are recognised from the body only, not the
                // sender.
                for (Map.Entry<String, String> entry : categoryDetection.getPowerProviderRecognizer().entrySet()) {
                    if (smsBody.toLowerCase().contains(entry.getKey())) {
                        providerResult = entry.getValue();

                        smsDataModel.setProvider(providerResult);
                        break;
                    }
                }
                break;

            //Phone sub category
            case "phone":
                // confirmType gets the lower-cased sender and the original-case body. A null
                // result demotes the message to "others" while leaving any provider set earlier.
                providerResult = categoryDetection.confirmType(smsDataModel.getSender().toLowerCase(),
                        smsBody);

                if (providerResult != null) {
                    smsDataModel.setProvider(providerResult);
                    smsDataModel.setType("phone");
                } else {
                    smsDataModel.setType("others");
                }
                break;
        }
    }

    /**
     * method to detect and parsed amount from sms data.
     *
     * @param smsDataModel {@link SmsDataModel}
     */
    private void parseAmountThroughRegex(SmsDataModel smsDataModel) {
        // create a amount pattern matcher
        Matcher amountMatcher = amountDetection.getAmountPattern().matcher(
                smsDataModel.getMsgString().toLowerCase());

        String amountString = null;

        // group(0) is the whole first match in the lower-cased body, later reduced to a number by
        // getAmountValue.
        if (amountMatcher.find()) {
            amountString = amountMatcher.group(0);
            AppLogger.debug("[Amount](" + amountString + ")");
            smsDataModel.setFoundAmount(true);
        } else {
            smsDataModel.setFoundAmount(false);
            // Without an amount the message is marked not useful, though date and type parsing
            // still ran.
            smsDataModel.setUsefulSms(false);
        }

        if (amountString != null) {
            AppLogger.debug("amount string not null");
            // The field keeps the value exactly as returned by getAmountValue, commas included.
            // Only the model's copy has them stripped.
            amount = amountDetection.getAmountValue(amountString.toLowerCase());
            // If the value cannot be extracted, the model's amount is left unset instead of "0".
            // Commas are removed, as on the template path: "1,240.00" is stored as "1240.00".
            if (amount != null) {
                smsDataModel.setAmount(amount.replaceAll(",", ""));
            }
        } else {
            // With no amount match the model gets "0", while the amount field stays null.
            smsDataModel.setAmount("0");
            AppLogger.debug("amount string null");
        }
    }

    /**
     * Records which source produced the date. fullDate comes from the due-date pattern and fills
     * day, month and year; halfDate comes from the general date pattern and fills day and month
     * only; day comes from the phrase "due today" and uses today's date.
     */
    private enum DateType {
        fullDate, halfDate, day
    }

    /**
     * method to detect date from sms.
     *
     * @param smsDataModel {@link SmsDataModel}
     */
    private void parseDateThroughRegex(SmsDataModel smsDataModel) {
        String smsBody = smsDataModel.getMsgString();
        AppLogger.debug("smsBody " + smsBody);
        Matcher dateMatcher = null;
        String dateString = null;
        // Defaults to fullDate, which is the type used when the due-date pattern matches.
        DateType dateType = DateType.fullDate;

        // The due-date pattern is tried first, so it takes priority over the general date pattern.
        dateMatcher = dateDetection.getDueDatePattern().matcher(smsBody);

        if (dateMatcher.find()) {
            AppLogger.error("Date Found");
            dateString = dateMatcher.group(0);
            // Both pattern branches normalise their match with getDueDateValue before splitting
            // it.
            dateString = dateDetection.getDueDateValue(dateString.toLowerCase());
            smsDataModel.setFoundDate(true);
        } else {
            AppLogger.error("Date not Found");
            dateMatcher = dateDetection.getDatePattern().matcher(smsBody);

            if (dateMatcher.find()) {
                AppLogger.error("second Date Found");
                dateString = dateMatcher.group(0);
                dateString = dateDetection.getDueDateValue(dateString.toLowerCase());
                dateType = DateType.halfDate;
                smsDataModel.setFoundDate(true);
            } else {
                AppLogger.error("second Date not Found");
                // Case-insensitive check for the literal phrase, used only when neither pattern
                // matched.
                if (smsBody.toLowerCase().contains("due today")) {
                    dateString = "due today";
                    dateType = DateType.day;
                    smsDataModel.setFoundDate(true);
                } else {
                    smsDataModel.setFoundDate(false);
                    smsDataModel.setUsefulSms(false);
                }
            }
        }

        if (dateString != null) {
            switch (dateType) {
                case fullDate:
                    // The returned list is indexed as day, month, year. A null result leaves the
                    // model's date fields unset while foundDate stays true.
                    dateMonthYear = dateDetection.getDateMonthYearValues(dateString.toLowerCase());
                    if (dateMonthYear != null) {
                        AppLogger.error("Date = " + dateMonthYear.toString());
                        smsDataModel.setDay(dateMonthYear.get(0));
                        smsDataModel.setMonth(dateMonthYear.get(1));
                        smsDataModel.setYear(dateMonthYear.get(2));
                    }
                    break;

                case halfDate:

                    // Only day and month are set, so the model's year keeps whatever value it had
                    // before.
                    dateMonthYear = dateDetection.getDateMonthValues(dateString.toLowerCase());
                    if (dateMonthYear != null) {
                        AppLogger.error("Date = " + dateMonthYear.toString());
                        smsDataModel.setDay(dateMonthYear.get(0));
                        smsDataModel.setMonth(dateMonthYear.get(1));
                    }

                    break;

                case day:

                    // Uses the device's current date. The month is made one-based, as on the
                    // template path.
                    dateMonthYear = new ArrayList<>();

                    Calendar calendar = Calendar.getInstance();
                    dateMonthYear.add(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
                    dateMonthYear.add(Integer.toString(calendar.get(Calendar.MONTH) + 1));
                    dateMonthYear.add(Integer.toString(calendar.get(Calendar.YEAR)));

                    if (dateMonthYear != null) {
                        AppLogger.error("Date = " + dateMonthYear.toString());
                        smsDataModel.setDay(dateMonthYear.get(0));
                        smsDataModel.setMonth(dateMonthYear.get(1));
                        smsDataModel.setYear(dateMonthYear.get(2));
                    }
                    break;
            }
        }
    }

    /***
     * method to set given array list of {@link SmsDataModel} in case you do not want to read SMS's.
     *
     * @param arrayListOfSmsDataModel {@link ArrayList<SmsDataModel>}
     */
    public void setArrayListOfSmsDataModel(ArrayList<SmsDataModel> arrayListOfSmsDataModel) {
        // The caller's list object is used directly, so later appends, for example by getAllSMS,
        // go into it.
        this.smsDataModelList = arrayListOfSmsDataModel;
    }

    /***
     * method to set array list of {@link SmsDataModel} preset messages which have been used to create to sms templates.
     */
    private void getAllMsg() {
        // Swaps the message list for the fixed sample messages from MessageTemplates.
        smsDataModelList = MessageTemplates.getTemplates();
    }

    /**
     * method to set Fetch all sms from INBOX of Sms application
     *
     * @throws IllegalArgumentException : The column names are invalid.
     */
    private void getAllSMS() throws IllegalArgumentException {
        // uri to fetch all sms present in inbox.
        Uri message = Uri.parse("content://sms/inbox");
        // fetch data from android using sms content resolver
        Cursor c = context.getContentResolver().query(message, null, null, null, null);

        // calculate difference between current date and messages.
        Date currentDate = new java.util.Date();
        // Cutoff date for the inbox scan: DAYS_DIFFERENCE days before now.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DATE, -DAYS_DIFFERENCE);
        java.util.Date dateBefore60Days = calendar.getTime();
        AppLogger.debug("dateBefore " + dateBefore60Days);

        // A null cursor leaves the list unchanged.
        if (c != null) {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column. It
                // is not caught here, so it leaves the method as declared.
                String senderNumber = c.getString(c.getColumnIndexOrThrow("address"));
                String body = c.getString(c.getColumnIndexOrThrow("body"));
                // The provider stores the date as epoch milliseconds, which is why it is parsed
                // with Long.parseLong.
                String date = c.getString(c.getColumnIndexOrThrow("date"));

                Date dateFromSms = new Date(Long.parseLong(date));

                // Only messages strictly newer than the cutoff, with a non-null sender and body,
                // are considered.
                if (dateFromSms.after(dateBefore60Days) && senderNumber != null && body != null) {
                    // replace all non digit characters from sender string and chech if its length is
                    // less than 10 or not.
                    if (senderNumber.replaceAll("\\D", "").length() < 10) {
                        // For example, "AX-SHOPIN" (no digits) or a 5-digit short code is kept,
                        // while a sender containing a 10-digit phone number is dropped.
                        SmsDataModel smsDataModel = new SmsDataModel(senderNumber, body);
                        smsDataModelList.add(smsDataModel);
                        AppLogger.info("SmsFound:" + smsDataModelList.size());
                    }
                }
            }

            // The cursor is closed only after all rows are read. An exception thrown inside the
            // loop skips this close.
            c.close();
        }
    }

    /**
     * method to parsed sender sms data
     *
     * @param smsDataModel {@link SmsDataModel}
     */
    public static void parseSenderData(SmsDataModel smsDataModel) {
        // Senders of three characters or fewer are stored whole as the account name.
        String sender = smsDataModel.getSender();
        if (sender.length() > 3) {
            int accountEndIndex = sender.indexOf("-");
            if (accountEndIndex != -1) {
                // For "AD-SHOPIN" the prefix "AD" gives the provider from 'A' and the circle from
                // 'D' through SmsUtils, and the account name is "SHOPIN". Prefixes of any other
                // length set neither value.
                String circleAndProvider = sender.substring(0, accountEndIndex);
                String accountName = sender.substring(accountEndIndex + 1);
                if (circleAndProvider.length() == 2) {
                    smsDataModel.setProvider(SmsUtils.getInstance().getProviderData(circleAndProvider.toUpperCase().toCharArray()[0]));
                    smsDataModel.setCircle(SmsUtils.getInstance().getCircleData(circleAndProvider.toUpperCase().toCharArray()[1]));
                }
                // An all-digit account part of 10 to 13 digits is resolved through getGoodName, as
                // on the template path.
                if (accountName.matches("\\d{10,13}")) {
                    SmsUtils.getInstance().getGoodName(sender, smsDataModel);
                } else {
                    smsDataModel.setAccountName(accountName);
                }

            } else {
                // Senders longer than three characters without a dash are resolved entirely by
                // getGoodName.
                SmsUtils.getInstance().getGoodName(sender, smsDataModel);
            }
        } else {
            smsDataModel.setAccountName(sender);
        }
    }

    /**
     * callback interface to notify when reading process is completed
     */
    public interface OnParsingComplete {
        /**
         * Receives the full message list and the useful subset, both still owned and reused by the
         * SmsReadOperation instance.
         */
        void onComplete(List<SmsDataModel> smsDataModelList, List<SmsDataModel> onlyUsefulSmsDataModelList);
    }
}
