/*
 * Holds the state of one payment: its category, the chosen provider and circle, the form's extra
 * keys and values, any card details, and the reminder settings. Other classes in the package read
 * its package-private fields directly, as ReminderGenerator does. It writes this state out as
 * org.json payment requests, a Gson object, a flat string map and AccountTable rows, and
 * loadFromAccount fills it back in from a stored AccountTable. extraKeys names the entries of
 * values that go into service requests, and setCardDetails keeps the two in step.
 */
package com.fenrorio.cube.request;

import com.fenrorio.cube.config.CubeConfig;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.utils.CommonUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionState
{
    String category;
    /**
     * Lists the values keys that the service-request builders send. toParamMap copies every entry
     * of values whether or not it is listed here.
     */
    ArrayList<String> extraKeys = new ArrayList<>();
    HashMap<String, String> values = new HashMap<>();

    String circle;
    String circleCode;
    String providerName;
    String providerCode;
    String optionOneCode;
    String optionTwoCode;

    String title = "";
    String repeat;
    String on;
    String month;
    String year;
    String type;

    /**
     * This is null until setReminderParams runs, and toParamMap needs it to be set.
     */
    private HashMap<String, String> reminderParams;

    String serviceType;

    String email;


    public void applyProvider(SelectedProvider provider)
    {
        // A null from the provider becomes an empty string, so later maps and rows never hold null
        // for these fields.
        circle = provider.getCircleName() == null ? "" : provider.getCircleName();
        circleCode = provider.getCircleCode() == null ? "" : provider.getCircleCode();

        providerName = provider.getProviderName() == null ? "" : provider.getProviderName();
        providerCode = provider.getProviderCode() == null ? "" : provider.getProviderCode();

        optionOneCode = provider.getOptionCode1() == null ? "" : provider.getOptionCode1();
        optionTwoCode = provider.getOptionCode2() == null ? "" : provider.getOptionCode2();
    }

    public void setValues(HashMap<String, String> values)
    {
        this.values = values;
    }

    public void setExtraKeys(ArrayList<String> extraKeys)
    {
        this.extraKeys = extraKeys;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }


    public void setEmail(String email)
    {
        this.email = email;
    }


    public void setServiceType(String serviceType)
    {
        this.serviceType = serviceType;
    }

    public void setType(String type)
    {
        this.type = type;
    }


    /**
     * Returns null when the form supplied no "value" entry.
     */
    public String getAmount()
    {
        return values.get("value");
    }

    /**
     * The caller supplies the signature and the random key. The service request is nested as a
     * JSON object inside the payment request.
     */
    public JSONObject buildPaymentRequest(String signature, String randomKey) throws JSONException
    {
        JSONObject paymentRequest = new JSONObject();
        paymentRequest.put("email", email);
        paymentRequest.put("amount", getAmount());
        paymentRequest.put("serviceRequest", buildServiceRequest());
        paymentRequest.put("signature", signature);
        paymentRequest.put("accessKey", CubeConfig.apiKey);
        paymentRequest.put("randomKey", randomKey);

        return paymentRequest;
    }

    public JSONObject buildServiceRequest() throws JSONException
    {
        JSONObject serviceRequest = new JSONObject();
        serviceRequest.put("serviceType", serviceType);
        serviceRequest.put("operator", providerCode);
        // org.json's put removes the key when the value is null, so a listed key that has no value
        // is left out.
        for(String key : extraKeys)
            serviceRequest.put(key, values.get(key));

        return serviceRequest;
    }

    /**
     * Holds the same fields as buildServiceRequest, built as a Gson tree instead.
     */
    public JsonObject toJsonObject()
    {
        JsonObject serviceRequest = new JsonObject();
        serviceRequest.addProperty("serviceType", serviceType);
        serviceRequest.addProperty("operator", providerCode);
        for(String key : extraKeys)
            serviceRequest.addProperty(key, values.get(key));

        return serviceRequest;
    }

    /**
     * A key that is missing from the map becomes null. For example, a weekly map has no month or
     * year.
     */
    public void setReminderParams(HashMap<String, String> reminderParams)
    {
        title = reminderParams.get("title");
        repeat = reminderParams.get("repeat");
        on = reminderParams.get("on");
        month = reminderParams.get("month");
        year = reminderParams.get("year");
        this.reminderParams = reminderParams;
    }

    public HashMap<String, String> toParamMap(String transactionID, long dueTime)
    {
        HashMap<String, String> params = new HashMap<>();

        params.put("category", category);

        params.put("circle", circle);
        params.put("circleCode", circleCode);
        params.put("serviceType", serviceType);
        params.put("operator", providerName);
        params.put("code", providerCode);

        params.put("optionOneCode", optionOneCode);
        params.put("optionTwoCode", optionTwoCode);

        params.put("title", title);

        params.put("type", type);

        params.put("tempId", transactionID);

        params.put("timestamp", "" + dueTime);
        // The order of these calls matters: the form values can replace the fixed keys above, and
        // the reminder map, which includes its own title, is put in last so it wins any clash.
        params.putAll(values);

        params.putAll(reminderParams);

        return params;
    }

    /**
     * dueTime is passed in two argument positions. extraKeys and values are flattened into strings
     * that loadFromAccount can parse back.
     */
    public AccountTable toAccountTable(String transactionID, long dueTime)
    {
        AccountTable tx = new AccountTable(category, "", transactionID, title, type, providerName, providerCode, optionOneCode, optionTwoCode, circle, circleCode, repeat, on, dueTime, dueTime, serviceType, CommonUtils.joinWithComma(extraKeys), CommonUtils.buildQueryString(values), true, true, "", "", "", month, year);

        return tx;
    }

    /**
     * Changes the given row and returns that same row. The category is not touched, and the
     * updated time becomes the current time.
     */
    public AccountTable copyToAccountTable(AccountTable reminder)
    {
        reminder.setTitle(title);
        reminder.setType(type);
        reminder.setProvider(providerName);
        reminder.setCode(providerCode);
        reminder.setOptionOneCode(optionOneCode);
        reminder.setOptionTwoCode(optionTwoCode);
        reminder.setCircle(circle);
        reminder.setCircleCode(circleCode);

        reminder.setRepeat(repeat);
        reminder.setReminderOn(on);
        reminder.setMonth(month);
        reminder.setYear(year);
        reminder.setServiceType(serviceType);
        long dueTime = System.currentTimeMillis();
        reminder.setUpdated(dueTime);
        reminder.setKeyValues(CommonUtils.joinWithComma(extraKeys));
        reminder.setKeyPairValues(CommonUtils.buildQueryString(values));

        return reminder;
    }

    /**
     * Restores category, provider, title, service type, extra keys and values. The repeat settings
     * and the email keep whatever they held before.
     */
    public void loadFromAccount(AccountTable reminder)
    {
        this.category = reminder.getCategory();
        this.title = reminder.getTitle();
        this.type = reminder.getType();
        this.providerName = reminder.getProvider();
        this.providerCode = reminder.getCode();
        this.optionOneCode = reminder.getOptionOneCode();
        this.optionTwoCode = reminder.getOptionTwoCode();
        this.circle = reminder.getCircle();
        this.circleCode = reminder.getCircleCode();
        this.serviceType = reminder.getServiceType();

        ArrayList<String> keys = new ArrayList<>();
        keys.addAll(CommonUtils.splitCommaList(reminder.getKeyValues()));
        this.extraKeys = keys;
        this.values = CommonUtils.parseQueryString(reminder.getKeyPairValues());
    }

    public HashMap<String, String> getValues()
    {
        return values;
    }

    /**
     * For each of the five card keys, remove returns null when the key was absent, so the key is
     * added to extraKeys only then. Calling this twice therefore adds the five keys once and
     * replaces their values the second time.
     */
    public void setCardDetails(String number, String expiry, String token, String hintKey, String hintValue)
    {
        if (values.remove("expiry") == null)
            extraKeys.add("expiry");
        values.put("expiry", expiry);
        if (values.remove("maskedCardNumber") == null)
            extraKeys.add("maskedCardNumber");
        values.put("maskedCardNumber", number);
        if (values.remove("hintValue") == null)
            extraKeys.add("hintValue");
        values.put("hintValue", hintValue);
        if (values.remove("hintKey") == null)
            extraKeys.add("hintKey");
        values.put("hintKey", hintKey);
        if (values.remove("vaultToken") == null)
            extraKeys.add("vaultToken");
        values.put("vaultToken", token);
    }
}
