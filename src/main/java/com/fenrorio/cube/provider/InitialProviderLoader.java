/*
 * Seeds the provider table from JSON files bundled as raw resources, for when provider data cannot
 * come from the server or the database. loadProviderData maps a slug to one loader. Each loader
 * reads its file by name through getRawString and writes rows with ProviderTable.saveProvider
 * under fixed slugs. The mobile and data card files hold an object whose "prepaid" and "postpaid"
 * arrays each feed a separate slug, while the other files are stored as raw text without parsing.
 * The boolean result turns true only once a loader's save calls have run.
 */
package com.fenrorio.cube.provider;

import android.content.Context;
import android.util.Log;

import com.fenrorio.cube.database.ProviderTable;

import java.io.IOException;
import java.io.InputStream;

import logging.core.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitialProviderLoader {
    /**
     * These slug constants are the case labels in loadProviderData. Each is a final String set
     * from a literal, which makes it a compile-time constant that a switch accepts. The loaders
     * repeat the same literals in local variables.
     */
    final String mobileRechargeSlug = "MOB_RC";
    final String mobileBillPaySlug = "MOB_BP";
    final String electricityBillPaySlug = "EC_BP";
    final String dthRechargeSlug = "DTH_RC";
    final String dataCardRechargeSlug = "DC_RC";
    final String dataCardBillPaySlug = "DC_BP";
    final String gasBillPaySlug = "GS_BP";
    final String landlineBillPaySlug = "LL_BP";
    final String creditCardSlug = "CC";
    final String metroRechargeSlug = "METRO_RC";
    final String othersSlug = "Others";

    /**
     * Supplies the resources and package name that getRawString uses to find files, and is held
     * for the loader's lifetime.
     */
    private final Context context;

    public InitialProviderLoader(Context context) {
        AppLogger.info("-- InitialProviderData --");
        this.context = context;
    }

    /**
     * A null slug returns false and loads nothing. Paired slugs share a loader, so asking for
     * MOB_RC also writes MOB_BP, and DC_RC also writes DC_BP. Any slug not listed here, like
     * Others, loads the "others" file and saves it under Others, never under the slug passed in. A
     * caller reading back by an unlisted slug therefore finds no row from this call.
     */
    public boolean loadProviderData(String slug) {
        boolean fetched = false;

        if (slug != null) {
            switch (slug) {
                case mobileBillPaySlug:
                case mobileRechargeSlug:
                    fetched = initializeMobileOperator();
                    break;

                case dataCardRechargeSlug:
                case dataCardBillPaySlug:
                    fetched = initializeDataCardOperator();
                    break;

                case dthRechargeSlug:
                    fetched = initializeDthOperator();
                    break;

                case electricityBillPaySlug:
                    fetched = initializePowerOperator();
                    break;

                case gasBillPaySlug:
                    fetched = initializeGasOperator();
                    break;

                case landlineBillPaySlug:
                    fetched = initializeLandLineOperator();
                    break;

                case creditCardSlug:
                    fetched = initializeCreditCardOperator();
                    break;

                case metroRechargeSlug:
                    fetched = initializeMetroOperator();
                    break;

                case othersSlug:
                default:
                    fetched = initializeOthersOperator();
                    break;
            }
        }

        return fetched;
    }

    /**
     * Saves the first element of the "prepaid" array as MOB_RC, then the first element of
     * "postpaid" as MOB_BP. The prepaid row is written before postpaid is read, so a file lacking
     * "postpaid" leaves MOB_RC saved but returns false after the JSONException is logged.
     */
    private boolean initializeMobileOperator() {
        boolean mobileFetched = false;
        AppLogger.info("initializeMobileOperator");
        String strMobileData = getRawString("mob");
        try {
            JSONObject jsonObject = new JSONObject(strMobileData);
            JSONArray jsonPrepaidArray = jsonObject.getJSONArray("prepaid");
            AppLogger.error("Prepaid: " + jsonPrepaidArray);
            String mobileRechargeSlug = "MOB_RC";
            ProviderTable.saveProvider(mobileRechargeSlug, jsonPrepaidArray.get(0).toString());

            JSONArray jsonPostpaidArray = jsonObject.getJSONArray("postpaid");
            AppLogger.error("Postpaid: " + jsonPostpaidArray);
            String mobileBillPaySlug = "MOB_BP";
            ProviderTable.saveProvider(mobileBillPaySlug, jsonPostpaidArray.get(0).toString());
            mobileFetched = true;
        } catch (JSONException je) {
            AppLogger.error(Log.getStackTraceString(je));
        }

        return mobileFetched;
    }

    /**
     * Stores the whole "ec_bp" file text under EC_BP without parsing it. It returns true whenever
     * the file was read, and false only when getRawString returned null.
     */
    private boolean initializePowerOperator() {
        boolean powerFetched = false;
        AppLogger.info("initializePowerOperator");
        String strElectricityData = getRawString("ec_bp");
        if (null != strElectricityData) {
            String electricityBillPaySlug = "EC_BP";
            ProviderTable.saveProvider(electricityBillPaySlug, strElectricityData);
            powerFetched = true;
        }

        return powerFetched;
    }

    /**
     * Follows the same pattern as the electricity loader, for the "dth_rc" file and the DTH_RC
     * slug.
     */
    private boolean initializeDthOperator() {
        boolean dthFetched = false;
        AppLogger.info("");

        String strDthData = getRawString("dth_rc");
        if (null != strDthData) {
            String dthRechargeSlug = "DTH_RC";
            ProviderTable.saveProvider(dthRechargeSlug, strDthData);
            dthFetched = true;
        }

        return dthFetched;
    }

    /**
     * Unlike the mobile loader, this reads both array elements before either save. A missing
     * "prepaid" or "postpaid" key therefore saves nothing and returns false.
     */
    private boolean initializeDataCardOperator() {
        boolean dataCardFetched = false;
        AppLogger.info("initializeDataCardOperator");
        String strDataCardData = getRawString("dc");
        try {
            JSONObject jsonObject = new JSONObject(strDataCardData);
            String prepaidDataCardStrings = jsonObject.getJSONArray("prepaid").get(0).toString();
            String postpaidDataStrings = jsonObject.getJSONArray("postpaid").get(0).toString();

            String dataCardRechargeSlug = "DC_RC";
            ProviderTable.saveProvider(dataCardRechargeSlug, prepaidDataCardStrings);

            String dataCardBillPaySlug = "DC_BP";
            ProviderTable.saveProvider(dataCardBillPaySlug, postpaidDataStrings);
            dataCardFetched = true;
        } catch (JSONException je) {
            AppLogger.error(Log.getStackTraceString(je));
        }

        return dataCardFetched;
    }

    private boolean initializeGasOperator() {
        boolean gasFetched = false;
        AppLogger.info("initializeGasOperator");
        String strGasOperator = getRawString("gs_bp");
        if (null != strGasOperator) {
            String gasBillPaySlug = "GS_BP";
            ProviderTable.saveProvider(gasBillPaySlug, strGasOperator);
            gasFetched = true;
        }

        return gasFetched;
    }

    private boolean initializeLandLineOperator() {
        boolean landlineFetched = false;
        AppLogger.info("initializeLandLineOperator");
        String strLandLineData = getRawString("ll_bp");
        if (null != strLandLineData) {
            String landlineBillPaySlug = "LL_BP";
            ProviderTable.saveProvider(landlineBillPaySlug, strLandLineData);
            landlineFetched = true;
        }

        return landlineFetched;
    }

    private boolean initializeMetroOperator() {
        boolean metroFetched = false;
        AppLogger.info("initializeMetroOperator");
        String strMetroData = getRawString("metro_rc");
        if (null != strMetroData) {
            String metroRechargeSlug = "METRO_RC";
            ProviderTable.saveProvider(metroRechargeSlug, strMetroData);
            metroFetched = true;
        }

        return metroFetched;
    }

    private boolean initializeCreditCardOperator() {
        boolean ccFetched = false;
        AppLogger.info("initializeCreditCardOperator");
        String strCreditCard = getRawString("cc");
        if (null != strCreditCard) {
            String creditCardSlug = "CC";
            ProviderTable.saveProvider(creditCardSlug, strCreditCard);
            ccFetched = true;
        }

        return ccFetched;
    }

    /**
     * Also reached through the default case for any unlisted slug.
     */
    private boolean initializeOthersOperator() {
        boolean othersFetched = false;
        AppLogger.info("initializeOthersOperator");
        String strOthersOperator = getRawString("others");
        if (null != strOthersOperator) {
            String othersSlug = "Others";
            ProviderTable.saveProvider(othersSlug, strOthersOperator);
            othersFetched = true;
        }
        return othersFetched;
    }

    /**
     * Finds the raw resource named fileName, without extension, in this app's package. It reads
     * available() bytes into one buffer in a single read and decodes them with the platform
     * default charset. An IOException is logged and yields null, which the single-file loaders
     * treat as nothing to save.
     */
    private String getRawString(String fileName) {
        AppLogger.info("getRawString");
        String fileString = null;
        try {
            int resourceId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            fileString = new String(buffer);
        } catch (IOException ie) {
            AppLogger.error(Log.getStackTraceString(ie));
        }
        return fileString;
    }
}
