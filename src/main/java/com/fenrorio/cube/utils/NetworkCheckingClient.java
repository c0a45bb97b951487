package com.fenrorio.cube.utils;

import android.content.Context;

import java.io.IOException;

import logging.core.AppLogger;
import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * Simple retrofit client that does a network check before executing a request, and throws a
 * NoInternetException if the network is not available.
 */

public class NetworkCheckingClient implements Client {
    Client delegate;
    private Context context;

    public NetworkCheckingClient(Client delegate, Context context) {
        this.delegate = delegate;
        this.context = context;
    }
    @Override
    public Response execute(Request request) throws IOException {
        // Runs before every request. When offline, the request fails fast with
        // NoInternetException, an IOException, so it reaches callers as a request failure.
        if (!ConnectivityChecker.isOnline(context)) {
            AppLogger.debug("NO INTERNET CONNECTION");
            throw new NoInternetException(context);
        }
        return delegate.execute(request);
    }
}
