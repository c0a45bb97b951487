/*
 * Delivers the provider list for a slug to a ProvidersCallback, choosing between a server call,
 * the database and the bundled raw files. fetchProvider calls the server only when
 * ProviderPreferences reports the cached copy as expired, the device is online and the slug is a
 * known product code. Otherwise it reads ProviderTable rows for the slug and falls back to
 * InitialProviderLoader when none exist. A server response is serialized back to JSON, stored, and
 * read back through the same query, and failures on that path fall back to the raw files.
 */
package com.fenrorio.cube.provider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.activeandroid.query.Select;
import com.fenrorio.cube.R;
import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.database.ProviderTable;
import com.fenrorio.cube.interfaces.ProvidersCallback;
import com.fenrorio.cube.interfaces.ReminderServerWebServiceInterface;
import com.fenrorio.cube.parser.operators.ProvidersParser;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ServiceFactory;
import com.google.gson.Gson;

import java.util.List;

import logging.core.AppLogger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class ProviderFetcher {

    public static void fetchProvider(Activity activity, String slug, ProvidersCallback callback, boolean showProgress) {
        AppLogger.info("getThisProvider:Slug:" + slug);
        boolean isActivityFinishing = activity.isFinishing();

        try {

            if (!isActivityFinishing) {
                if (showProgress) {
                    CommonUtils.showProgressDialog(activity, activity.getResources().getString(R.string.loading_operators), false, null);
                }
                final ProviderPreferences providerPreferences = new ProviderPreferences(activity);
                // For example, a known slug past its expiry goes to the server while the device is
                // online. The same slug offline, or an unknown slug, reads the database instead,
                // even when the cached copy has expired.
                if (!providerPreferences.canUseCachedData(slug) && ConnectivityChecker.isOnline(activity)
                        && BillCategory.isKnownProductCode(slug)) {
                    fetchProviderFromServer(activity, slug, callback);
                } else {
                    AppLogger.info("api not called");
                    List<ProviderTable> providers = new Select().
                            from(ProviderTable.class).
                            where("slug = ?", slug).
                            execute();

                    // Only the first row for the slug is parsed. With no rows, the raw-file loader
                    // both seeds the table and answers the callback.
                    if (providers == null || providers.isEmpty()) {
                        AppLogger.info("api not called: data not available in DB");
                        loadProviderFromRawJson(activity, slug, callback);
                    } else {
                        CommonUtils.dismissProgressDialog();
                        callback.onProvidersLoaded(slug, parseProvidersParser(providers.get(0).getResponse()));
                    }
                }
            }

        } catch (Exception e) {
            // Any exception on this path, including from the query or parsing, is logged and
            // swallowed, and the callback is then never called.
            AppLogger.error(Log.getStackTraceString(e));
        }
    }

    /**
     * Seeds the table from the bundled file, then answers with the first stored row or with the
     * no-provider error string. The error string is also used when the loader returns false.
     */
    private static void loadProviderFromRawJson(Activity activity, String slug, ProvidersCallback callback) {
        AppLogger.info("getProviderDataFromRawJson()");
        ProviderPreferences preferences = new ProviderPreferences(activity);
        InitialProviderLoader reminderInitialData = new InitialProviderLoader(activity);
        boolean isSlugChanged = reminderInitialData.loadProviderData(slug);
        if (isSlugChanged) {
            AppLogger.info("getProviderDataFromRawJson():getInitialDataFor()");
            // A max-age of 0 sets the expiry to the current time. canUseCachedData is then false
            // on the next fetch, so the server is tried again when online.
            preferences.markRefreshed(slug, 0);
            List<ProviderTable> providers = new Select().
                    from(ProviderTable.class).
                    where("slug = ?", slug).
                    execute();

            if (providers != null && !providers.isEmpty()) {
                CommonUtils.dismissProgressDialog();
                callback.onProvidersLoaded(slug, parseProvidersParser(providers.get(0).getResponse()));
                return;
            }

        }
        CommonUtils.dismissProgressDialog();
        callback.onProvidersError(activity.getString(R.string.err_noProvider));
    }

    /**
     * Skips the cache and known-code checks. When offline it goes straight to the raw files, and
     * when online the result arrives later through providerCallback.
     */
    public static void fetchProviderFromServer(Activity activity, String slug, ProvidersCallback callback) {
        AppLogger.info("--- Calling makeProviderServerCall -- ");
        ReminderServerWebServiceInterface reminderServerWebServiceInterface = ServiceFactory.getReminderService(activity);

        if (ConnectivityChecker.isOnline(activity)) {
            reminderServerWebServiceInterface.getSingleProviders("CUBE", slug, providerCallback(activity, slug, callback));
        } else {
            loadProviderFromRawJson(activity, slug, callback);
        }

    }

    private static Callback<ProvidersParser> providerCallback(final Activity activity, final String slug, final ProvidersCallback callback) {
        return new Callback<ProvidersParser>() {
            @Override
            public void success(ProvidersParser providers, Response response) {
                handleProvider(providers, response);
            }

            public void handleProvider(ProvidersParser providerParser, Response response) {
                AppLogger.info("getProvider: success");

                try {
                    if (providerParser != null) {
                        Gson gson = new Gson();
                        // The parsed response is turned back into JSON so it can be stored as text
                        // in ProviderTable, the same form the raw files provide.
                        String providers = gson.toJson(providerParser);
                        AppLogger.info("Operator:" + providers);
                        if (saveProviderData(slug, providers)) {
                            // Stays 0 when no Cache-Control header is present, which makes
                            // markRefreshed mark the data as expired at once.
                            long maxAge = 0;
                            try {
                                for (Header header : response.getHeaders()) {
                                    // The name match ignores case, and only the first
                                    // matching header is read.
                                    if (header.getName().equalsIgnoreCase("Cache-Control")) {
                                        AppLogger.info("Max Age Header found " + header.getName() + ":" + header.getValue());
                                        maxAge = parseMaxAge(header.getValue());
                                        AppLogger.info("max-age=" + maxAge);
                                        break;
                                    }
                                }
                            } catch (NumberFormatException nfe) {
                                AppLogger.error(Log.getStackTraceString(nfe));
                            }
                            ProviderPreferences preferences = new ProviderPreferences(activity);
                            AppLogger.info("Save Slug:" + slug);
                            preferences.markRefreshed(slug, maxAge);
                            // The stored row is read back and parsed again instead of passing
                            // providerParser on, so the callback receives an object parsed from
                            // the stored text.
                            List<ProviderTable> providerTables = new Select().
                                    from(ProviderTable.class).
                                    where("slug = ?", slug).
                                    execute();

                            if (providerTables != null && !providerTables.isEmpty()) {
                                CommonUtils.dismissProgressDialog();
                                callback.onProvidersLoaded(slug, parseProvidersParser(providerTables.get(0).getResponse()));
                            } else {
                                AppLogger.info("No data in ProviderTable");
                                loadProviderFromRawJson(activity, slug, callback);
                            }

                        } else {
                            AppLogger.info("No data in ProviderTable");
                            loadProviderFromRawJson(activity, slug, callback);
                        }
                    } else {
                        AppLogger.error("providerParser : null");
                        loadProviderFromRawJson(activity, slug, callback);
                    }
                } catch (NullPointerException | IllegalStateException ie) {
                    AppLogger.info(Log.getStackTraceString(ie));
                    loadProviderFromRawJson(activity, slug, callback);

                }

            }

            @Override
            public void failure(RetrofitError error) {
                AppLogger.info("getProvider: failure " + error.getMessage());
                loadProviderFromRawJson(activity, slug, callback);
            }
        };
    }

    // Reads the max-age value (in seconds) from a Cache-Control header; 0 if absent or invalid.
    private static long parseMaxAge(String headerValue) {
        long maxAge = 0;
        // Parts are split only on a comma followed by one space. "no-cache, max-age=600" gives
        // 600, while "no-cache,max-age=600" yields one part that does not start with "max-age="
        // and so gives 0. The first max-age part ends the scan even if its digits fail to parse.
        String[] headerParts = headerValue.split(", ");

        if (headerParts != null) {
            for (String part : headerParts) {
                if (part.startsWith("max-age=")) {
                    String strDigits = part.substring(part.lastIndexOf("=") + 1);
                    try {
                        maxAge = Long.parseLong(strDigits);
                    } catch (NumberFormatException e) {
                        AppLogger.error(Log.getStackTraceString(e));
                    }
                    break;
                }
            }
        }
        return maxAge;
    }

    /**
     * Gson maps the stored JSON text onto ProvidersParser, and a malformed string throws a
     * JsonSyntaxException.
     */
    private static ProvidersParser parseProvidersParser(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ProvidersParser.class);
    }

    /**
     * Returns false and touches nothing when either argument is null. Otherwise it calls
     * deleteProvider for the slug before saving the new text.
     */
    private static boolean saveProviderData(String slug, String jsonData) {
        boolean providerDataSaves = false;
        if (slug != null && jsonData != null) {
            ProviderTable.deleteProvider(slug);
            ProviderTable.saveProvider(slug, jsonData);
            providerDataSaves = true;
        }
        return providerDataSaves;
    }

    /**
     * Only resets the expiry through markStale, and stored rows are kept. A later offline or
     * unknown-code fetch still answers from the database. Returns false for a null slug.
     */
    public static boolean invalidateProvider(Context context, String slug) {
        boolean result = false;
        if (slug != null) {
            final ProviderPreferences providerPreferences = new ProviderPreferences(context);
            providerPreferences.markStale(slug);
            result = true;
        }
        return result;
    }
}
