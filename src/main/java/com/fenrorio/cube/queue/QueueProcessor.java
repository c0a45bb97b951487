/*
 * Sends queued account changes to the reminder server one item at a time. The constructor marks
 * the queue as running, reads the session, client and token values once, and starts on the given
 * item. processQueueItem routes by type code (0 add, 1 update, 2 pay, 4 delete) to a call method
 * whose Retrofit callback ends in statusListener. statusListener moves on by dequeuing and
 * fetching the next item from QueueManager while the device is online, and clears the static
 * running flag when the queue empties or the device goes offline. retryCount is shared by all call
 * methods and reset for each new item.
 */
package com.fenrorio.cube.queue;

import android.content.Context;

import com.fenrorio.cube.activities.CCDashBoardActivity;
import com.fenrorio.cube.database.AccountTable;
import com.fenrorio.cube.database.DeletedTempIds;
import com.fenrorio.cube.database.ReminderTable;
import com.fenrorio.cube.interfaces.ReminderServerWebServiceInterface;
import com.fenrorio.cube.model.ApiQueueDataModel;
import com.fenrorio.cube.model.MakePayServerModel;
import com.fenrorio.cube.parser.Account;
import com.fenrorio.cube.parser.ErrorParser;
import com.fenrorio.cube.request.ReminderGenerator;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.SessionManager;

import java.util.HashMap;

import logging.core.AppLogger;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QueueProcessor {
    /**
     * Static, so it is shared by every instance and reads as running until some instance clears
     * it.
     */
    private static boolean queueOngoing = false;
    private final String authHeader;
    private final Context context;
    private final String sessionId;
    private String clientId;
    /**
     * Shared by all call methods and reset in processQueueItem; counted retries stop once it
     * reaches 3, so one item gets at most four counted attempts.
     */
    private int retryCount = 0;

    /**
     * Constructing an instance starts network work at once, and the session values read here stay
     * fixed for this instance's whole run.
     */
    public QueueProcessor(Context context, ApiQueueDataModel data) {
        this.context = context;
        setQueueOngoing(true, context);
        this.sessionId = new SessionManager(context).getSessionId();
        this.clientId = new SessionManager(context).getClientId();
        this.authHeader = "Bearer " + new SessionManager(context).getAccessToken();
        processQueueItem(data);
    }

    public void processQueueItem(ApiQueueDataModel data) {
        retryCount = 0;
        // A type other than 0, 1, 2 or 4 makes no call and no callback, so nothing dequeues that
        // item and the running flag stays set.
        switch (data.getType()) {
            case 0:
                AppLogger.debug("Initiate Add Account Call : ");
                AppLogger.debug(data.toString());
                // Add items need no server id; the temp id and category let the reply be matched
                // to the local account.
                callAddAccountApi(statusListener, sessionId, data.getMap(),
                        data.getTempId(), data.getCategory());
                break;
            case 1:
                AppLogger.debug("Initiate Update Account Call : ");
                AppLogger.debug(data.toString());
                String serverId = data.getServerId();
                // An empty server id is filled from the stored account found by category and temp
                // id.
                if (serverId.isEmpty()) {
                    serverId = AccountTable.findServerAccountId(data.getCategory(), data.getTempId());
                }
                if (!serverId.isEmpty()) {
                    callUpdateAccountApi(statusListener, sessionId, data.getMap(),
                            serverId, data.getTempId());
                } else {
                    AppLogger.debug("Update Call cancelled due to NO Server-Id found");
                    // With no server id the item is reported as a success, so it is dropped and
                    // the queue moves on.
                    statusListener.onSuccess();
                }
                break;
            case 2:
                AppLogger.debug("Initiate Pay Call : ");
                AppLogger.debug(data.toString());
                serverId = data.getServerId();
                if (serverId.isEmpty()) {
                    serverId = AccountTable.findServerAccountId(data.getCategory(), data.getTempId());
                }
                if (!serverId.isEmpty()) {
                    data.getMap().put("id", serverId + "-" + data.getMap().get("id"));
                    callMakePayApi(statusListener, sessionId, data.getMap(),
                            serverId);
                } else {
                    AppLogger.debug("Pay Call cancelled due to NO Server-Id found");
                    statusListener.onSuccess();
                }
                break;
            case 4:
                AppLogger.debug("Initiate Delete Account Call : ");
                AppLogger.debug(data.toString());
                serverId = data.getServerId();
                if (serverId.isEmpty()) {
                    serverId = AccountTable.findServerAccountId(data.getCategory(), data.getTempId());
                }
                if (!serverId.isEmpty()) {
                    callDeleteAccountApi(statusListener, sessionId, serverId);
                } else {
                    AppLogger.debug("Delete Call cancelled due to NO Server-Id found");
                    statusListener.onSuccess();
                }
                break;
        }
    }

    /**
     * Both outcomes call dequeueTop before getNextQueuedCall; only a failure while offline keeps
     * the current item queued for a later run.
     */
    public QueueCallback statusListener = new QueueCallback() {

        @Override
        public void onSuccess() {
            AppLogger.debug("ApiCallStatusListener : onSuccess");
            QueueManager.dequeueTop(context);
            // Only the success path sets this flag and AppConfig.sessionActive; onFailure leaves
            // both as they were.
            CCDashBoardActivity.dashboardActive = true;
            ApiQueueDataModel data = QueueManager.getNextQueuedCall(context);
            if (data == null) {
                AppConfig.sessionActive = true;
                setQueueOngoing(false, context);
            } else {
                // Going offline between items stops the run with the next item still queued.
                if (ConnectivityChecker.isOnline(context)) {
                    processQueueItem(data);
                } else {
                    setQueueOngoing(false, context);
                }
            }
        }

        @Override
        public void onFailure() {
            AppLogger.debug("ApiCallStatusListener : onFailure");
            // When online, a failed item is dropped and the queue moves on; when offline, it stays
            // queued and the run stops.
            if (ConnectivityChecker.isOnline(context)) {
                QueueManager.dequeueTop(context);
                ApiQueueDataModel data = QueueManager.getNextQueuedCall(context);
                if (data == null)
                    setQueueOngoing(false, context);
                else {
                    processQueueItem(data);
                }
            } else {
                setQueueOngoing(false, context);
            }
        }
    };

    private void setQueueOngoing(boolean status, Context context) {
        AppLogger.debug("Queue status updated to : " + status);
        if (status)
            queueOngoing = true;
        else
            queueOngoing = false;
    }

    /**
     * Sends the account fields and reports through callback once the local account has been
     * reconciled with the server's reply; retries reuse the same map, temp id and category.
     */
    public void callAddAccountApi(final QueueCallback callback, final String sessionId, final HashMap<String, String> jsonObject,
                                  final String tempId, final String category) {

        AppLogger.verbose("localId : " + tempId);

        ServiceFactory.getReminderService(context).addAccount("CUBE", sessionId, AppConfig.getUserId(context),
                clientId, authHeader, jsonObject, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleResponse((Account) o, response);
                    }

                    private void handleResponse(Account account, Response response) {
                        // A reply with no status or no status code counts as a plain success and
                        // only stores the server id against the temp id. Codes 1039 and 1025
                        // replace the local rows with the server's copy and its reminders,
                        // generating reminders when the reply has none. Any other code deletes the
                        // local account by temp id. Every branch ends in onSuccess.
                        if (account.status == null) {
                            AppLogger.debug("addAccountApiCall : [2]saveServerIdForThisAccountId");
                            AccountTable.updateServerAccountId(category, tempId, account.id);
                        } else if (account.status.code == null) {
                            AppLogger.debug("addAccountApiCall : [1]saveServerIdForThisAccountId");
                            AccountTable.updateServerAccountId(category, tempId, account.id);
                        } else if (account.status.code == 1039
                                || account.status.code == 1025) {
                            AppLogger.debug("addAccountApiCall : 1039/1025");
                            AccountTable.deleteAccounts(account.id, tempId);
                            new AccountTable(account, tempId).save();
                            if (account.reminders != null) {
                                ReminderTable.saveAccountReminders(account);
                            } else {
                                ReminderGenerator generator = new ReminderGenerator(account.category, account.repeatRule,
                                        account.on, account.month, account.year, account.created, account.id,
                                        tempId, account.title, System.currentTimeMillis(), false);
                                generator.generate();
                            }
                        } else {
                            AppLogger.debug("addAccountApiCall : deleteAccount");
                            AccountTable.deleteAccounts("", tempId);
                        }
                        callback.onSuccess();
                    }

                    // A readable error body means the server refused the account: its message is
                    // shown, the local account is deleted and the item counts as done. Any
                    // exception inside the try, including an unreadable body, retries while online
                    // and retryCount is below 3. For example, starting at 0, the fourth such
                    // failure finds retryCount at 3 and calls onFailure.
                    @Override
                    public void failure(RetrofitError error) {
                        AppLogger.debug("addAccountApiCall : failure");
                        try {
                            ErrorParser errorResp = (ErrorParser) error.getBodyAs(ErrorParser.class);
                            CommonUtils.showMessageDialog(context, errorResp.message);
                            AccountTable.deleteAccounts("", tempId);
                            callback.onSuccess();
                        } catch (Exception e) {
                            if (ConnectivityChecker.isOnline(context) && retryCount < 3) {
                                retryCount++;
                                callAddAccountApi(callback, sessionId, jsonObject, tempId, category);
                            } else {
                                callback.onFailure();
                            }
                        }
                    }
                });
    }

    private void callUpdateAccountApi(final QueueCallback callback, final String sessionId, final
    HashMap<String, String> jsonObject, final String serverId, final String tempId) {
        ServiceFactory.getReminderService(context).updateAccount("CUBE", sessionId,
                AppConfig.getUserId(context), clientId, authHeader, serverId, jsonObject, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleResponse((Account) o, response);
                    }

                    private void handleResponse(Account account, Response response) {
                        // Only codes 1039 and 1025 change local data, replacing the account rows
                        // and reminders from the reply; any other reply, including one with no
                        // status, just reports success.
                        if (account.status != null && account.status.code != null &&
                                (account.status.code == 1039
                                        || account.status.code == 1025)) {
                            AppLogger.debug("editReminderServerCall : success 1039/1025");
                            AccountTable.deleteAccounts(account.id, tempId);
                            new AccountTable(account, tempId).save();

                            if (account.reminders != null) {
                                ReminderTable.saveAccountReminders(account);
                            } else {
                                ReminderGenerator generator = new ReminderGenerator(account.category, account.repeatRule,
                                        account.on, account.month, account.year, account.created, account.id, "",
                                        account.title, System.currentTimeMillis(), false);
                                generator.generate();
                            }
                        }
                        AppLogger.debug("editReminderServerCall : success done");
                        callback.onSuccess();
                    }

                    // A readable error body shows its message and drops the item without touching
                    // local data; other exceptions follow the same retry-then-onFailure rule as
                    // the add call.
                    @Override
                    public void failure(RetrofitError error) {
                        AppLogger.debug("editReminderServerCall : failure");
                        try {
                            ErrorParser errorResp = (ErrorParser) error.getBodyAs(ErrorParser.class);
                            CommonUtils.showMessageDialog(context, errorResp.message);
                            callback.onSuccess();
                        } catch (Exception e) {
                            if (ConnectivityChecker.isOnline(context) && retryCount < 3) {
                                retryCount++;
                                callUpdateAccountApi(callback, sessionId, jsonObject, serverId, tempId);
                            } else {
                                callback.onFailure();
                            }
                        }
                    }
                });
    }

    /**
     * Deletes by server id only; the success path touches the temp-id records, not the account
     * rows.
     */
    private void callDeleteAccountApi(final QueueCallback callback, final String sessionId, final String serverId) {
        ServiceFactory.getReminderService(context).deleteAccount("CUBE", sessionId,
                AppConfig.getUserId(context), clientId, authHeader, serverId, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleResponse((Account) o, response);
                    }

                    private void handleResponse(Account account, Response response) {
                        AppLogger.debug("deleteReminderServerCall : success");
                        // Removes the temp-id record tied to this server id; the reply body is not
                        // read.
                        DeletedTempIds.deleteByServerAccountId(serverId);
                        callback.onSuccess();
                    }

                    // Here a readable error body also retries up to the shared limit, showing its
                    // message on each attempt, and only then drops the item with onSuccess; an
                    // exception instead ends in onFailure after the same retries.
                    @Override
                    public void failure(RetrofitError error) {
                        AppLogger.debug("deleteReminderServerCall : failure");
                        try {
                            ErrorParser errorResp = (ErrorParser) error.getBodyAs(ErrorParser.class);
                            CommonUtils.showMessageDialog(context, errorResp.message);
                            if (ConnectivityChecker.isOnline(context) && retryCount < 3) {
                                retryCount++;
                                callDeleteAccountApi(callback, sessionId, serverId);
                            } else {
                                callback.onSuccess();
                            }
                        } catch (Exception e) {
                            if (ConnectivityChecker.isOnline(context) && retryCount < 3) {
                                retryCount++;
                                callDeleteAccountApi(callback, sessionId, serverId);
                            } else {
                                callback.onFailure();
                            }
                        }
                    }
                });
    }

    /**
     * The payment id sent is "<serverId>-<original id>", set once before the first call (so
     * retries keep it). For example, serverId "A7" with id "12" gives "A7-12".
     */
    private void callMakePayApi(final QueueCallback callback, final String sessionId, final HashMap<String, String> jsonObject,
                                final String serverId) {

        AppLogger.debug("id " + jsonObject.get("id"));
        AppLogger.debug("makePayCall**********");

        // The map is wrapped in a fresh model on every attempt, so changes made to it before a
        // resend are what gets sent.
        ReminderServerWebServiceInterface remserWebInterface = ServiceFactory.getReminderService(context);
        MakePayServerModel makePayServerModel = new MakePayServerModel(jsonObject);

        // Any successful reply counts as done; its body is not inspected.
        remserWebInterface.payCallSync("CUBE", sessionId, AppConfig.getUserId(context),
                clientId, authHeader, serverId, makePayServerModel, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        AppLogger.debug("makePayCall : success");
                        callback.onSuccess();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        AppLogger.debug("makePayCall : failure");
                        try {
                            ErrorParser errorResp = (ErrorParser) error.getBodyAs(ErrorParser.class);
                            CommonUtils.showMessageDialog(context, errorResp.message);

                            // Codes 1022 and 1012 resend as an additional payment with a fresh id
                            // made of the server id, a dash and the current time in milliseconds,
                            // such as "A7-" followed by that number; these resends do not raise
                            // retryCount.
                            if (errorResp.code == 1022
                                    || errorResp.code == 1012) {
                                AppLogger.debug("makePayCall : 1022/1012");
                                String idGenerated = serverId + "-" + System.currentTimeMillis();
                                jsonObject.remove("id");
                                jsonObject.put("id", idGenerated);
                                jsonObject.put("payType", "additional");
                                callMakePayApi(callback, sessionId, jsonObject, serverId);
                            } else if (errorResp.code == 1036) {
                                // Code 1036 and every other readable error code end the item with
                                // onSuccess, so the payment is not sent again.
                                AppLogger.debug("makePayCall : 1036");
                                callback.onSuccess();
                            } else {
                                AppLogger.debug("makePayCall : ignore/discard");
                                callback.onSuccess();
                            }
                        } catch (Exception e) {
                            if (ConnectivityChecker.isOnline(context) && retryCount < 3) {
                                retryCount++;
                                callMakePayApi(callback, sessionId, jsonObject, serverId);
                            } else {
                                callback.onFailure();
                            }
                        }
                    }
                });
    }

    public static boolean isQueueOngoing() {
        AppLogger.verbose("isQueueOnGoing");
        return queueOngoing;
    }

    /**
     * onSuccess means the item is finished, including when it was skipped, discarded or refused by
     * the server; onFailure means no readable error came back and either retries ran out or the
     * device is offline.
     */
    public interface QueueCallback {
        void onSuccess();
        void onFailure();
    }
}
