/*
 * Sorts an SMS into a bill category and, for phone bills, picks a provider name. getType walks an
 * ordered keyword map over the body and returns the first matching category, or "others".
 * confirmType checks the sender against provider keywords, then for some senders takes the
 * provider from the body instead. Two more keyword maps are only handed out through getters, and
 * setRegexType stores and compiles a pattern that no method here reads.
 */
package com.fenrorio.cube.smsParsingEngine;

import logging.core.AppLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class CategoryDetection {
    public static final String TYPE_CREDIT_CARD = "credit card";
    public static final String TYPE_POWER = "power";
    public static final String TYPE_MISC = "misc";
    public static final String TYPE_DTH = "dth";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_OTHERS = "others";

    private static final String DATE_DUE_TODAY = "due today";

    private String regexType = null;
    /**
     * Stays null until setRegexType runs, so getTypePattern returns null before that.
     */
    Pattern typePattern = null;

    //keys are specific Keywords in SMS body and values are Categories
    Map<String, String> typeRecognizer = new LinkedHashMap<String, String>();
    /**
     * Keys are lowercase sender fragments matched case-sensitively against the sender in
     * confirmType. As a HashMap its iteration order is unspecified, so when a sender holds several
     * keys, such as "voda" and "vf", the one checked first wins.
     */
    Map<String, String> phoneProviderRecognizer = new HashMap<String, String>();
    /**
     * Nothing in this class reads it; the getter returns this same map, so callers that change it
     * change this instance. Being a HashMap, overlapping keys such as " auto loan " and " loan "
     * come back in no fixed order.
     */
    Map<String, String> otherSubCategoryRecogniser = new HashMap<String, String>();
    Map<String,String> powerProviderRecognizer = new HashMap<String, String>();

    public CategoryDetection() {
        // Most keys are wrapped in spaces so they only match whole words inside the body, and a
        // key with a leading space cannot match at the very start of the body.
        typeRecognizer.put(" creditcard ", TYPE_CREDIT_CARD);
        typeRecognizer.put(" stmt for ur card ", TYPE_CREDIT_CARD);
        typeRecognizer.put("pymt due ", TYPE_CREDIT_CARD);
        typeRecognizer.put(" card ", TYPE_CREDIT_CARD);
        typeRecognizer.put(" energy", TYPE_POWER);
        typeRecognizer.put("bses ", TYPE_POWER);
        typeRecognizer.put("tata sky", TYPE_DTH);
        typeRecognizer.put("videocon d2h", TYPE_DTH);
        // " bill " sits after the credit card, power and DTH keys, so a body like " your card bill
        // is due " matches " card " first and is classed as credit card.
        typeRecognizer.put(" bill ", TYPE_PHONE);
        typeRecognizer.put(" airtel mobile ", TYPE_PHONE);
        typeRecognizer.put(" vodafone ", TYPE_PHONE);
        typeRecognizer.put(" mtnl ", TYPE_PHONE);
        typeRecognizer.put(" idea bill ", TYPE_PHONE);
        phoneProviderRecognizer.put("vf", "Vodafone");
        phoneProviderRecognizer.put("docomo", "Tata docomo");
        phoneProviderRecognizer.put("idea", "Idea");
        phoneProviderRecognizer.put("voda", "Vodafone");
        phoneProviderRecognizer.put("airexp", "Airtel");
        phoneProviderRecognizer.put("airtel", "Airtel");
        phoneProviderRecognizer.put("bsnl", "BSNL");
        phoneProviderRecognizer.put("mtnl", "MTNL");

        otherSubCategoryRecogniser.put(" sip ", "SIP installment");
        otherSubCategoryRecogniser.put(" lic ", "LIC bill");
        otherSubCategoryRecogniser.put(" auto loan ", "Auto Loan installment");
        otherSubCategoryRecogniser.put(" loan ", "Loan installment");
        otherSubCategoryRecogniser.put(" mahanagar gas ", "Mahanagar gas bill");
        otherSubCategoryRecogniser.put(" gas ", "Gas Bill");
        otherSubCategoryRecogniser.put(" loan ", "Loan installment");
        otherSubCategoryRecogniser.put("ipruli", "ICICI Prudential installment");
        otherSubCategoryRecogniser.put("birla sun life insurance", "Birla Sun Life Insurance installment");
        otherSubCategoryRecogniser.put("licind", "LIC installment");

        powerProviderRecognizer.put("reliance ", "Reliance Energy");
        powerProviderRecognizer.put("bses ", "BSES Rajdhani");
    }

    public String getRegexType() {
        return regexType;
    }

    /**
     * The pattern is compiled at once, so an invalid regex throws PatternSyntaxException after
     * regexType is already assigned, leaving typePattern unchanged.
     */
    public void setRegexType(String regexType) {
        this.regexType = regexType;
        this.typePattern = Pattern.compile(regexType);
    }

    public Pattern getTypePattern() {
        return typePattern;
    }

    public Map<String,String> getOtherSubCategoryRecogniser() {
        return otherSubCategoryRecogniser;
    }

    public Map<String, String> getPowerProviderRecognizer() {
        return powerProviderRecognizer;
    }

    /**
     * Matching is case-sensitive against the lowercase keys. When several keys occur, the first
     * in insertion order wins, so the specific keys come before the generic " bill ".
     */
    public String getType(String body) {
        //getType : to detect the CATEGORY for a given body
        Set<Map.Entry<String,String>> entries = typeRecognizer.entrySet();

        for(Map.Entry<String,String > entry : entries){
            if(body.contains(entry.getKey())){
                AppLogger.info("*type* body contains " + entry.getKey());
                return entry.getValue();
            }
        }
        return TYPE_OTHERS;
    }


    /**
     * Returns null when no rule names a provider.
     */
    public String confirmType(String from, String body) {
        //confirmType: returns the PROVIDER if available

        String provider = null;

        Set<Map.Entry<String,String>> entries = phoneProviderRecognizer.entrySet();
        for (Map.Entry<String,String> entry : entries){
            // The sender is not lowercased here, so a sender such as "VF-AIRTEL" matches none of
            // these lowercase keys.
            if(from.contains(entry.getKey())) {
                provider = entry.getValue();
                AppLogger.warn("Found "+provider);
                break;
            }
            // Logged once for each key tried before a match, or for every key when none matches.
            AppLogger.warn("NotFound "+from+" and "+entry.getKey());
        }

        // Senders containing "bildsk" or "kotak" in any case get their provider from the body
        // only, overriding any match above, and end up null when none of the body phrases appears.
        if (from.toLowerCase().contains("bildsk") || from.toLowerCase().contains("kotak")) {
            if (body.toLowerCase().contains(" vodafone ")) {
                provider = "Vodafone";
            } else if (body.toLowerCase().contains(" airtel mobile ")) {
                provider = "Airtel";
            } else if (body.toLowerCase().contains(" aircel ")) {
                provider = "Aircel";
            } else if (body.toLowerCase().contains(" tata ")) {
                provider = "Tata Docomo";
            } else if (body.toLowerCase().contains(" bsnl ")) {
                provider = "BSNL";
            } else if (body.toLowerCase().contains(" idea ")) {
                provider = "Idea";
            } else if (body.toLowerCase().contains(" mtnl ")) {
                provider = "MTNL";
            } else
                provider=null;
        }
        
        return provider;
    }

}
