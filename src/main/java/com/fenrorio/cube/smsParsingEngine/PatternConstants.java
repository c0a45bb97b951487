/*
 * Holds one public array of uppercase phrases about statements, dues, loans, insurance and
 * recharges; no code in this class reads it.
 */
package com.fenrorio.cube.smsParsingEngine;

public class PatternConstants {
    public static final String[] arrUsefulMsg = {"STATEMENT", "OVERDUE", "BILL DUE", "LOAN EMI", "FOR LOAN AC NO", "STATEMENT FOR CARD", "PAYMENT DUE", "DUE ON", "BILL",
            "DUE BY", "BY DUE DATE", "BILL FOR", "MOBILE BILL", "PAYABLE BY", "INS POLICY", "INSURANCE", "SIP", "IS DUE", "RECHARGE", "PREMIUM"};
}
