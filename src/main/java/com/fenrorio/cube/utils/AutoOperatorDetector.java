/*
 * Detects the mobile operator and circle for a number while it is typed. The TextWatcher on the
 * range field passes each changed text to detectOperator, which uses the first five characters as
 * a range. A range is looked up in AutoOperatorTable first. A hit is matched against the provider
 * list that ProviderFetcher loads. A miss goes to the operator web service, and the answer is
 * inserted into the table once it matches a provider. The isDetecting flag lets only one lookup
 * run at a time, and the result paths end in notifyListener, which clears it. Both provider paths
 * cast the context to BaseActivity.
 */
package com.fenrorio.cube.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.config.CubeConfig;
import com.fenrorio.cube.database.AutoOperatorTable;
import com.fenrorio.cube.interfaces.OperatorWebServiceInterface;
import com.fenrorio.cube.interfaces.ProvidersCallback;
import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.parser.operators.OperatorsParser;
import com.fenrorio.cube.parser.operators.ProvidersParser;
import com.fenrorio.cube.provider.ProviderFetcher;

import java.util.ArrayList;

import logging.core.AppLogger;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AutoOperatorDetector {
    private final Context context;
    private EditText rangeEditText;
    /**
     * Passed to ProviderFetcher when the provider list is loaded, so it should be current (see
     * setMobileNumber) before a lookup starts.
     */
    private String mobileNumber = "";
    /**
     * True from the start of a lookup until notifyListener runs. While it is true, new text is
     * dropped, not queued, so edits made during a lookup do not start another one.
     */
    private boolean isDetecting = false;
    /**
     * Gates both the text watcher and the listener call in notifyListener.
     */
    private boolean autoDetectEnabled = true;
    private OnOperatorDetectedListener listener;
    /**
     * Memo of the last range queried and its table row, which is null when the range was not
     * stored. Retyping the same first five characters then skips the database query.
     */
    private AutoOperatorTable cachedOperator = null;
    private String lastRange = "";
    public AutoOperatorDetector(Context context, String mobileNumber, EditText rangeEditText, OnOperatorDetectedListener listener){
        this.context = context;
        this.mobileNumber = mobileNumber;
        this.rangeEditText = rangeEditText;
        this.listener = listener;
        lastRange = "";
        cachedOperator = null;
        // The textWatcher field initializer has already run before this constructor body, so the
        // watcher is non-null here. With a null EditText nothing is attached.
        if(this.rangeEditText != null)
            this.rangeEditText.addTextChangedListener(textWatcher);
    }


    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Turning detection off stops the watcher from starting lookups and suppresses listener calls.
     * A lookup already running still clears isDetecting when it ends.
     */
    public void setAutoDetectEnabled(boolean autoDetectEnabled) {
        this.autoDetectEnabled = autoDetectEnabled;
        AppLogger.debug("autoDetectOn:"+autoDetectEnabled);
    }

    /**
     * Example: "9876543210" gives range "98765". A stored row for that range goes to detectFromDb,
     * otherwise the range goes to the web service.
     */
    private void detectOperator(String rangeString) {
        try {
            // At least five characters are needed because substring(0, 5) follows.
            if (rangeString.length() > 4) {
                if (!isDetecting) {
                    isDetecting = true;
                    String range = rangeString.substring(0, 5);
                    // When the range is unchanged the old cachedOperator is reused. If that was
                    // null, the web service is asked again.
                    if (!range.equals(lastRange)) {
                        lastRange = range;
                        AppLogger.debug("From DB:");
                        cachedOperator = AutoOperatorTable.findByRange(range);
                    }

                    if (cachedOperator != null) {
                        detectFromDb(cachedOperator);
                    } else {
                        // The five-character range is sent, and is what the callback caches, so
                        // findByRange above finds it next time.
                        fetchOperatorFromApi(range);
                    }
                }
            } else {
                // Text shorter than five characters reports an empty result, which also resets
                // isDetecting.
                notifyListener(null, "", null, null);
            }
        } catch (Exception f) {
            // Any exception in the lookup start is only logged.
            AppLogger.error(Log.getStackTraceString(f));
        }
    }

    private void notifyListener(AutoOperatorTable operator, String operatorName, SelectedProvider selectedProvider, OperatorsParser operatorsParser) {
        try {
            // isDetecting is cleared on both paths, including when the listener throws, so later
            // text can start a new lookup.
            if (autoDetectEnabled) {
                listener.onOperatorDetected(operator, operatorName, selectedProvider, operatorsParser);
            }
            isDetecting = false;
        } catch (Exception f) {
            AppLogger.error(Log.getStackTraceString(f));
            isDetecting = false;
        }
    }


    private void fetchOperatorFromApi(final String rangeString) {
        OperatorWebServiceInterface operatorWebServiceInterface = ServiceFactory
                .getOperatorService(context);
        // When offline, an empty result is reported at once so that isDetecting does not stay set.
        if (ConnectivityChecker.isOnline(context)) {
            operatorWebServiceInterface.getOperatorAndCircleByRange(CubeConfig.apiKey, rangeString, createRangeCallback(rangeString));
        } else {
            notifyListener(null, "", null, null);
        }
    }

    // Handles case when we get the data from the API instead of the db
    private Callback<ArrayList<ArrayList<String>>> createRangeCallback(final String rangeString) {
        // Expects a list of lists in which only the first inner list is read, as [operator,
        // circle]. For example, [["OpA","CircleX"]] gives operator "OpA" and circle "CircleX". A
        // missing or empty circle gives an empty result.
        return new Callback<ArrayList<ArrayList<String>>>() {
            @Override
            public void success(ArrayList<ArrayList<String>> arrayList, Response response) {
                AppLogger.debug("From API:");
                AppLogger.debug("getOperatorAndCircleByRange:success");
                try {
                    String operator = "", circle = "";
                    if (arrayList != null && !arrayList.isEmpty()) {
                        final ArrayList<String> strings = arrayList.get(0);
                        if (strings != null && !strings.isEmpty()) {
                            operator = TextUtils
                                    .isEmpty(strings.get(0)) ? "" : strings
                                    .get(0);
                            circle = strings.size() > 1 && !TextUtils
                                    .isEmpty(strings.get(1)) ? strings
                                    .get(1) : "";
                            AppLogger.debug("Success:"+operator+ " - "+circle);
                            if (!TextUtils.isEmpty(operator) && !TextUtils.isEmpty(circle)) {
                                cacheAndNotify(rangeString,operator,circle);
                            } else if (isDetecting) {
                                notifyListener(null, "", null, null);
                            }
                        } else if (isDetecting) {
                            notifyListener(null, "", null, null);
                        }
                    } else if (isDetecting) {
                        notifyListener(null, "", null, null);
                    }
                } catch (Exception f) {
                    AppLogger.error("Exception:" + Log.getStackTraceString(f));
                    if (isDetecting) {
                        notifyListener(null, "", null, null);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                AppLogger.debug("getOperatorAndCircleByRange:failure : " + error.getMessage());
                if (isDetecting) {
                    notifyListener(null, "", null, null);
                }
            }
        };
    }

    // Handles the case when we get data from db
    private void detectFromDb(final AutoOperatorTable operatorTable) {
        // Loads providers for the current mobileNumber and matches the stored operator and circle
        // against them. Without a match the result is empty even though the range was found in the
        // table.
        ProvidersCallback dbProviderCallback = new ProvidersCallback() {
            @Override
            public void onProvidersLoaded(String providersJson, ProvidersParser providersParser) {
                AppLogger.debug("AutoOperatorDetector:onProviderDataLoaded: DB");
                OperatorMatch operatorMatch = findMatchingOperator(operatorTable.getOperator(),operatorTable.getCircle(),providersParser);
                if (isDetecting) {
                    if (operatorMatch != null) {
                        notifyListener(operatorTable, operatorTable.getDisplayName(),operatorMatch.provider,operatorMatch.operator);
                    } else {
                        notifyListener(null, "", null, null);
                    }
                }
            }

            @Override
            public void onProvidersError(String message) {
                AppLogger.debug("AutoOperatorDetector:onError: " + message);
                if (isDetecting) {
                    notifyListener(null, "", null, null);
                }
            }
        };
        ProviderFetcher.fetchProvider((BaseActivity)context,mobileNumber,dbProviderCallback,false);
    }


    // Matches the fetched operator and circle against the loaded providers and caches the range when found
    private void cacheAndNotify(final String range, final String operator, final String circle) {
        // Same provider matching as detectFromDb, but for an answer from the web service.
        ProvidersCallback providerCallback = new ProvidersCallback() {
            @Override
            public void onProvidersLoaded(String providersJson, ProvidersParser providersParser) {
                AppLogger.debug("AutoOperatorDetector:onProviderDataLoaded");
                OperatorMatch operatorMatch = findMatchingOperator(operator,circle,providersParser);
                if(operatorMatch !=null){
                    // The range is stored only after the answer matches a provider. Answers that
                    // do not match are not cached and are requested again next time.
                    AutoOperatorTable.insert(range, operator, circle);
                    // The row is re-read so the listener gets the stored row and its display name.
                    cachedOperator = AutoOperatorTable.findByRange(range);
                    if (isDetecting) {
                        notifyListener(cachedOperator, cachedOperator.getDisplayName(), operatorMatch.provider, operatorMatch.operator);
                    }
                }else if (isDetecting) {
                    notifyListener(null, "", null, null);
                }
            }

            @Override
            public void onProvidersError(String message) {
                AppLogger.debug("AutoOperatorDetector:onError: " + message);
                if (isDetecting) {
                    notifyListener(null, "", null, null);
                }
            }
        };
        ProviderFetcher.fetchProvider((BaseActivity)context,mobileNumber,providerCallback,false);
    }

    /**
     * Finds the first operator whose name equals the given one, ignoring case, and then the first
     * of its circle entries whose element 1 equals the circle. Element 0 of that entry becomes the
     * circle code. Example: the entry ["C1","CircleX"] matched by "circlex" gives circle code "C1"
     * and circle name "CircleX".
     */
    private OperatorMatch findMatchingOperator(String operator, String circle, ProvidersParser providersParser){
        if(providersParser!=null && providersParser.operators!=null) {
            // Iterates over a copy, so changes to the parser's list during the loop are not seen.
            ArrayList<OperatorsParser> tempOperators = new ArrayList<>(providersParser.operators);
            try {
                for (int i = 0; i < tempOperators.size(); i++) {
                    if (operator.equalsIgnoreCase(tempOperators.get(i).name)) {
                        for (int j = 0; j < tempOperators.get(i).operatorCircles.size(); j++) {
                            if (circle.equalsIgnoreCase(tempOperators.get(i).operatorCircles.get(j).get(1))) {
                                OperatorsParser operatorsParser = tempOperators.get(i);
                                SelectedProvider selectedProvider = new SelectedProvider();
                                selectedProvider.setProviderName(operatorsParser.name);
                                selectedProvider.setProviderCode(operatorsParser.code);
                                selectedProvider.setOptionCode1(operatorsParser.optionOneCode);
                                selectedProvider.setOptionCode2(operatorsParser.optionTwoCode);
                                selectedProvider.setCircleCode(operatorsParser.operatorCircles.get(j).get(0));
                                selectedProvider.setCircleName(operatorsParser.operatorCircles.get(j).get(1));
                                return new OperatorMatch(tempOperators.get(i), selectedProvider);
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                AppLogger.error(Log.getStackTraceString(e));
            }
        }
        return null;
    }


    /**
     * The second argument receives the row's display name. It is "" when nothing was found, and in
     * that case the other arguments are null.
     */
    public interface OnOperatorDetectedListener {
        public void onOperatorDetected(AutoOperatorTable operatorTable, String operatorJson,SelectedProvider selectedProvider,OperatorsParser operatorsParser);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        String lastText = "";
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            AppLogger.debug("rangeString:" + s);
            String newText = s.toString();
            // Identical text is ignored. lastText is not updated while detection is off, so
            // unchanged text can trigger a lookup again after detection is re-enabled.
            boolean needsDetection = autoDetectEnabled && !TextUtils.equals(lastText,newText);
            if(needsDetection){
                lastText = newText;
                detectOperator(newText);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Pairs the matched operator entry with the SelectedProvider built from it and its circle.
     */
    private class OperatorMatch{
        private SelectedProvider provider;
        private OperatorsParser operator;
        public OperatorMatch(OperatorsParser operator, SelectedProvider provider){
            this.operator = operator;
            this.provider = provider;
        }
    }
}
