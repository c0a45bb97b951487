/*
 * Listener contract through which the field constraints of a provider are handed back, along with
 * that provider and a boolean flag.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;

import java.util.ArrayList;

public interface FieldConstraintsCallback {

    void onProviderFieldsLoaded(ArrayList<FieldConstraintParser> fieldConstraints, SelectedProvider selectedProvider, boolean isRequery);

}
