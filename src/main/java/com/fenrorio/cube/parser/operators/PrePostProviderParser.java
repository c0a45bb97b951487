/*
 * Groups provider lists under prepaid and postpaid, both starting empty, not null.
 */
package com.fenrorio.cube.parser.operators;

import java.util.ArrayList;
import java.util.List;

public class PrePostProviderParser {
    List<ProvidersParser> prepaid = new ArrayList<>();
    List<ProvidersParser> postpaid = new ArrayList<>();
}
