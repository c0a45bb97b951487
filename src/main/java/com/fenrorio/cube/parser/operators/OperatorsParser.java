/*
 * Describes one operator: its name, codes, keys, circle groupings, a payment flag and the field
 * rules each input must follow.
 */
package com.fenrorio.cube.parser.operators;

import java.util.ArrayList;
import java.util.List;

public class OperatorsParser {
    public String name;
    public String code;
    public String optionOneCode;
    public String optionTwoCode;
    public List<String> keys;
    public List<List<String>> operatorCircles;
    public boolean payment;
    public ArrayList<FieldConstraintParser> fieldConstraints;
}
