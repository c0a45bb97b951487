/*
 * One provider entry: its settings, operators, circle groups and payment modes; the lists start
 * empty.
 */
package com.fenrorio.cube.parser.operators;

import java.util.ArrayList;
import java.util.List;

public class ProvidersParser {
    public ProviderSettings settings;
    public List<OperatorsParser> operators=new ArrayList<>();
    public List<List<String>> circles=new ArrayList<>();
    public ArrayList<String> paymentModes = new ArrayList<>();
}
