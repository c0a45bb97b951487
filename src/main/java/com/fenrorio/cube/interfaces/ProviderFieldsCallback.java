/*
 * Listener contract that receives the field constraints of a provider as a List, together with the
 * provider they belong to.
 */
package com.fenrorio.cube.interfaces;

import com.fenrorio.cube.model.SelectedProvider;
import com.fenrorio.cube.parser.operators.FieldConstraintParser;

import java.util.List;

public interface ProviderFieldsCallback {

    void onFieldConstraintsLoaded(List<FieldConstraintParser> fieldConstraints, SelectedProvider selectedProvider);

}
