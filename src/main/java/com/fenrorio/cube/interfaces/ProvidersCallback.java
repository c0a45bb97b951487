/*
 * Result contract for provider loading: success gives a message and the parsed providers, failure
 * a message.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.parser.operators.ProvidersParser;

public interface ProvidersCallback {

    void onProvidersLoaded(String message, ProvidersParser providerList);

    void onProvidersError(String message);

}
