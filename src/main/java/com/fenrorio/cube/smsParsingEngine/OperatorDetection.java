/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrorio.cube.smsParsingEngine;

public class OperatorDetection {
}
