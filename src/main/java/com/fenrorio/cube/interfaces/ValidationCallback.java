/*
 * Validation result contract: one method delivers the parsed response, and the other signals
 * completion with an order-summary flag and a bundle.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.parser.operators.ValidationResponseParser;

public interface ValidationCallback {

    public void onValidationResult(ValidationResponseParser validationError);

    public void onValidationFinished(boolean openOrderSummary, String bundle, ValidationResponseParser validatedBundle);


}
