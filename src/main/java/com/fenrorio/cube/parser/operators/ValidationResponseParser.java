/*
 * Plain holder for a validation reply: response code, messages and a raw data string.
 */
package com.fenrorio.cube.parser.operators;

public class ValidationResponseParser {
    public String respCode, respMsg, spRespMsg;
    public String data;
}
