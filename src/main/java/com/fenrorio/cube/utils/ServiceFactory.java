/*
 * Lazily builds one Retrofit REST adapter proxy per service interface and keeps it in a static
 * field for reuse. Every cached getter configures Gson with IDENTITY naming, so JSON keys must
 * match field names exactly, and with DateTypeAdapter for Date fields. Each one wraps OkClient in
 * NetworkCheckingClient, so requests fail with NoInternetException when offline. Because the
 * proxies are cached, the context from the first call to each getter stays inside its client, and
 * contexts passed later are ignored. The two create methods build a fresh adapter on each call,
 * without the custom Gson setup or the connectivity check.
 */
package com.fenrorio.cube.utils;

import android.content.Context;

import com.fenrorio.cube.config.CubeConfig;
import com.fenrorio.cube.interfaces.DataApiWebServiceInterface;
import com.fenrorio.cube.interfaces.MilaapAPI;
import com.fenrorio.cube.interfaces.OperatorWebServiceInterface;
import com.fenrorio.cube.interfaces.PromotionalDataInterface;
import com.fenrorio.cube.interfaces.ReminderServerWebServiceInterface;
import com.fenrorio.cube.interfaces.UMWebServiceInterface;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.squareup.okhttp.OkHttpClient;

import java.util.Date;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class ServiceFactory {

    /**
     * Each field stays null until its getter first runs.
     */
    private static ReminderServerWebServiceInterface reminderService;
    private static DataApiWebServiceInterface dataApiService;
    private static OperatorWebServiceInterface operatorService;
    private static UMWebServiceInterface umService;
    private static PromotionalDataInterface promotionalService;



    /**
     * The endpoint is whatever CubeConfig.serverUrl returns for the fixed base given here.
     */
    public static ReminderServerWebServiceInterface getReminderService(Context context) {
        if (reminderService != null) {
            return reminderService;
        } else {
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();
            OkHttpClient okHttpClient = new OkHttpClient();
            reminderService = new RestAdapter.Builder()
                    .setEndpoint(CubeConfig.serverUrl("https://bills.service.example/v3"))
                    .setConverter(new GsonConverter(gson))
                    .setClient(new NetworkCheckingClient(new OkClient(okHttpClient),context))
                    .build()
                    .create(ReminderServerWebServiceInterface.class);
            return reminderService;
        }
    }

    /**
     * Uses CubeConfig.cubeBaseUrl as read on the first call. Later changes to that value do not
     * affect the cached proxy.
     */
    public static DataApiWebServiceInterface getDataApiService(Context context) {
        if (dataApiService != null) {
            return dataApiService;
        } else {
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();
            OkHttpClient okHttpClient = new OkHttpClient();
            dataApiService = new RestAdapter.Builder()
                    .setEndpoint(CubeConfig.cubeBaseUrl)
                    .setConverter(new GsonConverter(gson))
                    .setClient(new NetworkCheckingClient(new OkClient(okHttpClient),context))
                    .build()
                    .create(DataApiWebServiceInterface.class);
            return dataApiService;
        }
    }

    /**
     * Built like the reminder service, with its own base passed through CubeConfig.serverUrl.
     */
    public static UMWebServiceInterface getUmService(Context context) {
        if (umService != null) {
            return umService;
        } else {
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();
            OkHttpClient okHttpClient = new OkHttpClient();
            umService = new RestAdapter.Builder()
                    .setEndpoint(CubeConfig.serverUrl("https://api.service.example"))
                    .setConverter(new GsonConverter(gson))
                    .setClient(new NetworkCheckingClient(new OkClient(okHttpClient), context))
                    .build()
                    .create(UMWebServiceInterface.class);
            return umService;
        }
    }

    /**
     * Uses CubeConfig.cubeAdminBaseUrl as read on the first call. AutoOperatorDetector gets its
     * range lookups from this proxy.
     */
    public static OperatorWebServiceInterface getOperatorService(Context context) {
        if (operatorService != null) {
            return operatorService;
        } else {
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();
            OkHttpClient okHttpClient = new OkHttpClient();
            operatorService = new RestAdapter.Builder()
                    .setEndpoint(CubeConfig.cubeAdminBaseUrl)
                    .setConverter(new GsonConverter(gson))
                    .setClient(new NetworkCheckingClient(new OkClient(okHttpClient),context))
                    .build()
                    .create(OperatorWebServiceInterface.class);
            return operatorService;
        }
    }


    /**
     * Built like the other cached services, with its own base passed through CubeConfig.serverUrl.
     */
    public static PromotionalDataInterface getPromotionalService(Context context) {
        if (promotionalService != null) {
            return promotionalService;
        } else {
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();
            OkHttpClient okHttpClient = new OkHttpClient();
            promotionalService = new RestAdapter.Builder()
                    .setEndpoint(CubeConfig.serverUrl("https://extra.service.example/"))
                    .setConverter(new GsonConverter(gson))
                    .setClient(new NetworkCheckingClient(new OkClient(okHttpClient), context))
                    .build()
                    .create(PromotionalDataInterface.class);
            return promotionalService;
        }
    }

    /**
     * Not cached: each call builds a new client and adapter for the given endpoint, and no
     * connectivity check is made before requests.
     */
    public static MilaapAPI createMilaapService(String endpoint) {
        OkHttpClient client = new OkHttpClient();
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(new OkClient(client))
                .build()
                .create(MilaapAPI.class);
    }

    /**
     * Builds exactly the same uncached adapter as createMilaapService.
     */
    public static MilaapAPI createMilaapClient(String endpoint) {
        OkHttpClient client = new OkHttpClient();
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(new OkClient(client))
                .build()
                .create(MilaapAPI.class);
    }
}
