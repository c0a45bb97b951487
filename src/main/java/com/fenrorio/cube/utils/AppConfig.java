package com.fenrorio.cube.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shared mutable settings and cached session values. Every field is static, so a change here is
 * seen by every caller.
 */
public class AppConfig {

    public static String sbiBankName = "SBI Bank";
    public static String sbiBankCode = "CID005";
    public static String hdfcBankName = "HDFC Bank";
    public static String hdfcBankCode = "CID010";
    public static String iciciBankName = "ICICI Bank";
    public static String iciciBankCode = "CID001";
    public static String axisBankName = "AXIS Bank";
    public static String axisBankCode = "CID002";
    public static String pnbBankName = "PNB Retail";
    public static String pnbBankCode = "CID044";
    public static String kotakBankName = "Kotak Mahindra Bank";
    public static String kotakBankCode = "CID033";
    public static String indusIndBankName = "IndusInd Bank";
    public static String indusIndBankCode = "CID028";
    public static String editorOpenedFrom;
    public static long cacheExpiry;
    public static long lastUpdateTime;
    public static boolean sessionActive;
    public static long lastSyncTime;
    public static String userId;
    public static String billGeneratorUrl = "https://staging-server.example/billGenerator.stg1.php?amount=2";
    public static String redirectUrl = "https://staging-server.example/redirectUrlLoadCash.php";
    public static final String[] statusValues = {"paid","sent"};
    public static final ArrayList<String> paymentModes = new ArrayList<String>(){
        {
            add("CREDIT_CARD");
            add("DEBIT_CARD");
            add("CITRUS_CASH");
            add("NET_BANKING");
        }
    };

    public static String colorPrimary = "#44B3C2"; // light blue
    public static String colorAccent = "#44B3C2"; // light blue
    public static String colorPrimaryDark = "#26666F";

    /**
     * Gets the cached user identifier.
     *
     * If none is cached, the stored user id is read; if there is none either, a guest user id
     * is created and the lookup is repeated.
     *
     * @param context Context used to read or create the user id
     * @return A valid user identifier
     */
    public static String getUserId(Context context) {
        // The id is read from SessionManager only while the cached value is null, so after the
        // first success later calls skip storage.
        if (userId == null) {
            userId = new SessionManager(context).getUserId();
            if (userId == null) {
                // After a guest id is stored, the recursive call reads it back. The recursion ends
                // only once SessionManager returns a non-null id.
                CommonUtils.generateAndStoreUuid("guest", context);
                // Try again since we just created a guest user id
                return getUserId(context);
            }
        }
        return userId;
    }
}
