/*
 * Sorts parsed bill SMS models into one shared list of suggestions, merging or skipping repeats
 * and giving each new entry a display name. Each add*Suggestion method first decides from the
 * matched groups, and for some categories the amount, whether the message is useful. It then scans
 * earlier entries of the same type for the same day and month, plus the same amount for phone and
 * others. A match is either updated in place or left alone, and otherwise the message is named and
 * appended. Static per-category counters, shared by all instances, number entries that have
 * nothing better to be named by.
 */
package com.fenrorio.cube.smsParsingEngine;

import android.text.TextUtils;
import android.util.Log;

import com.fenrorio.cube.category.BillCategory;
import com.fenrorio.cube.model.SmsDataModel;
import com.fenrorio.cube.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.core.AppLogger;

public class SmsUsability {

    /**
     * Static, so the numbering carries on across every SmsUsability instance in the process; each
     * counter is bumped only when an entry of its category is appended without a better name, so
     * the first such entry gets 1.
     */
    private static AtomicInteger creditCardCounter = new AtomicInteger(0);
    private static AtomicInteger phoneCounter = new AtomicInteger(0);
    private static AtomicInteger powerCounter = new AtomicInteger(0);
    private static AtomicInteger dthCounter = new AtomicInteger(0);
    private static AtomicInteger othersCounter = new AtomicInteger(0);

    /**
     * The one list all add methods read and append to, always through the getter, so a list given
     * via the setter is the one that grows.
     */
    private List<SmsDataModel> onlyUsefulSmsDataModelList = new ArrayList<>();
    /**
     * Keys are lowercase substrings looked for in the lowercased sender; values are the provider
     * names used in credit card display names.
     */
    Map<String, String> cardProviderRecognizer = new HashMap<String, String>();

    public SmsUsability() {
        cardProviderRecognizer.put("kotak", "Kotak bank");
        cardProviderRecognizer.put("sbi", "State bank");
        cardProviderRecognizer.put("hdfc", "HDFC bank");
        cardProviderRecognizer.put("icici", "ICICI bank");
        cardProviderRecognizer.put("city", "City bank");
        cardProviderRecognizer.put("amex", "AMEX");

    }

    /**
     * Returns the live list, not a copy, so callers see later additions and merges.
     */
    public List<SmsDataModel> getOnlyUsefulSmsDataModelList() {
        return onlyUsefulSmsDataModelList;
    }

    public void setOnlyUsefulSmsDataModelList(List<SmsDataModel> onlyUsefulSmsDataModelList) {
        this.onlyUsefulSmsDataModelList = onlyUsefulSmsDataModelList;
    }

    /**
     * Useful whenever matched groups are given, even with no amount. A repeat only updates the
     * earlier entry; a new entry gets its card number and provider from the text and is appended.
     */
    public void addCreditCardSuggestion(SmsDataModel curSmsDataModel, List<String> matchedGroupsList, String amount) {
        boolean addToList = false;
        if (matchedGroupsList != null) {
            curSmsDataModel.setUsefulSms(true);

            if (curSmsDataModel.getCardNumber() != null) {
                curSmsDataModel.setParseSuccess(true);
            } else {
                curSmsDataModel.setParseSuccess(false);
            }

            // This check runs after the card-number check and sets the same flag, so the amount
            // alone decides the final parse flag.
            if (amount != null) {
                curSmsDataModel.setParseSuccess(true);
            } else {
                curSmsDataModel.setParseSuccess(false);
            }

        } else {
            curSmsDataModel.setUsefulSms(false);
        }

        if (curSmsDataModel.isUsefulSms()) {
            // After the loop addToList is false only if a match caused the break; any list with no
            // match ends with it true.
            if (!getOnlyUsefulSmsDataModelList().isEmpty()) {
                for (int count = 0; count < getOnlyUsefulSmsDataModelList().size(); count++) {
                    SmsDataModel prevModel = getOnlyUsefulSmsDataModelList().get(count);

                    // Any earlier entry of the same category with the same day and month counts
                    // as a match. Non-empty amount and card number from this message overwrite
                    // that entry's values, and this message is not added.
                    if (TextUtils.equals(prevModel.getType(), curSmsDataModel.getType()) && prevModel.getDay().equals(curSmsDataModel.getDay()) && prevModel.getMonth().equals(curSmsDataModel.getMonth())) {
                        if (!TextUtils.isEmpty(curSmsDataModel.getAmount())) {
                            prevModel.setAmount(curSmsDataModel.getAmount());
                            prevModel.setParseSuccess(true);
                        }
                        if (!TextUtils.isEmpty(curSmsDataModel.getCardNumber())) {
                            prevModel.setCardNumber(curSmsDataModel.getCardNumber());
                        }
                        addToList = false;
                        break;
                    } else
                        addToList = true;
                }
            } else
                addToList = true;

            if (addToList) {
                // Card number and provider are worked out only for entries about to be added, so a
                // merged repeat never runs the regex or the provider lookup.
                String msg = curSmsDataModel.getMsgString().toLowerCase();
                String sender = curSmsDataModel.getSender().toLowerCase();
                curSmsDataModel.setCardNumber(getCardNumber(msg));
                curSmsDataModel.setCardProvider(getCardProvider(sender));

                // Naming order is provider plus number, then provider alone, then "Credit card"
                // plus number, then the counter; e.g. a sender containing "hdfc" and a number
                // "4321" gives "HDFC bank card 4321".
                if (!TextUtils.isEmpty(curSmsDataModel.getCardProvider())) {
                    if (!TextUtils.isEmpty(curSmsDataModel.getCardNumber())) {
                        curSmsDataModel.setName(curSmsDataModel.getCardProvider() + " card " + curSmsDataModel.getCardNumber());
                    } else {
                        curSmsDataModel.setName(curSmsDataModel.getCardProvider() + " card ");
                    }
                } else {
                    if (!TextUtils.isEmpty(curSmsDataModel.getCardNumber())) {
                        curSmsDataModel.setName("Credit card " + curSmsDataModel.getCardNumber());
                    } else {
                        // Example: with no provider or number and the counter at 2, the name
                        // becomes the type followed by " 3", passed through
                        // CommonUtils.toTitleCase.
                        int names = creditCardCounter.incrementAndGet();
                        curSmsDataModel.setName(CommonUtils.toTitleCase(curSmsDataModel.getType() + " " + names));
                    }
                }
                getOnlyUsefulSmsDataModelList().add(curSmsDataModel);
            }
        }

    }

    /**
     * Useful only when both matched groups and an amount are given, and the parse flag is never
     * set here. A repeat needs the same type, day, month and amount, and a repeat is skipped
     * without changing the earlier entry.
     */
    public void addPhoneSuggestion(SmsDataModel curSmsDataModel, List<String> matchedGroupsList, String amount) {
        boolean addToList = false;
        if (matchedGroupsList != null) {
            if (amount != null) {
                curSmsDataModel.setUsefulSms(true);
            } else {
                curSmsDataModel.setUsefulSms(false);
            }
        } else {
            curSmsDataModel.setUsefulSms(false);
        }
        if (curSmsDataModel.isUsefulSms()) {
            // Added unless a matching entry is found; entries that fail to compare are skipped
            addToList = true;
            if (!getOnlyUsefulSmsDataModelList().isEmpty()) {
                for (int count = 0; count < getOnlyUsefulSmsDataModelList().size(); count++) {
                    try {
                        SmsDataModel prevModel = getOnlyUsefulSmsDataModelList().get(count);
                        // If an earlier entry has a null day, month or amount, equals throws; the
                        // exception is logged and that entry is skipped, so it can never count as
                        // a repeat.
                        if (TextUtils.equals(prevModel.getType(), curSmsDataModel.getType()) && prevModel.getDay().equals(curSmsDataModel.getDay()) && prevModel.getMonth().equals(curSmsDataModel.getMonth()) && prevModel.getAmount().equals(curSmsDataModel.getAmount())) {
                            addToList = false;
                            break;
                        }
                    } catch (Exception e) {
                        AppLogger.logError(Log.getStackTraceString(e));
                    }
                }
            }

            if (addToList) {
                // A non-empty provider gives e.g. "<provider> mobile bill"; otherwise the shared
                // phone counter numbers the entry.
                if (!TextUtils.isEmpty(curSmsDataModel.getProvider())) {
                    curSmsDataModel.setName(curSmsDataModel.getProvider() + " mobile bill");
                } else {
                    int names = phoneCounter.incrementAndGet();
                    curSmsDataModel.setName(CommonUtils.toTitleCase(curSmsDataModel.getType() + " " + names));
                }
                getOnlyUsefulSmsDataModelList().add(curSmsDataModel);
            }
        }

    }

    /**
     * Same flow as the credit card method without the card fields: a repeat on type, day and month
     * gets this message's non-empty amount and is marked parsed.
     */
    public void addPowerSuggestion(SmsDataModel curSmsDataModel, List<String> matchedGroupsList, String amount) {
        boolean addToList = false;
        if (matchedGroupsList != null) {
            curSmsDataModel.setUsefulSms(true);
            if (amount != null) {
                curSmsDataModel.setParseSuccess(true);
            } else {
                curSmsDataModel.setParseSuccess(false);
            }

        } else {
            curSmsDataModel.setUsefulSms(false);
            curSmsDataModel.setParseSuccess(false);
        }

        if (curSmsDataModel.isUsefulSms()) {
            if (!getOnlyUsefulSmsDataModelList().isEmpty()) {
                for (int count = 0; count < getOnlyUsefulSmsDataModelList().size(); count++) {
                    SmsDataModel prevModel = getOnlyUsefulSmsDataModelList().get(count);
                    // Entries with any null date part are skipped for matching but set addToList
                    // to false. With no match the result comes from the last entry checked, so the
                    // message is added only if that entry had all date parts.
                    if (prevModel.getDay() != null && curSmsDataModel.getDay() != null && prevModel.getMonth() != null && curSmsDataModel.getMonth() != null) {
                        if (TextUtils.equals(prevModel.getType(), curSmsDataModel.getType()) && prevModel.getDay().equals(curSmsDataModel.getDay()) && prevModel.getMonth().equals(curSmsDataModel.getMonth())) {
                            if (!TextUtils.isEmpty(curSmsDataModel.getAmount())) {
                                prevModel.setAmount(curSmsDataModel.getAmount());
                                prevModel.setParseSuccess(true);
                            }
                            addToList = false;
                            break;
                        } else {
                            addToList = true;
                        }
                    } else {
                        addToList = false;
                    }
                }
            } else
                addToList = true;

            if (addToList) {
                // Every appended power entry is numbered by the counter; there is no
                // provider-based name here.
                int names = powerCounter.incrementAndGet();
                curSmsDataModel.setName(CommonUtils.toTitleCase(curSmsDataModel.getType() + " " + names));
                getOnlyUsefulSmsDataModelList().add(curSmsDataModel);
            }
        }

    }

    /**
     * Same merge flow as the power method but without the null-date guard.
     */
    public void addDTHSuggestion(SmsDataModel curSmsDataModel, List<String> matchedGroupsList, String amount) {
        boolean addToList = false;
        if (matchedGroupsList != null) {
            curSmsDataModel.setUsefulSms(true);
            if (amount != null) {
                curSmsDataModel.setParseSuccess(true);
            } else {
                curSmsDataModel.setParseSuccess(false);
            }

        } else {
            curSmsDataModel.setUsefulSms(false);
            curSmsDataModel.setParseSuccess(false);
        }

        if (curSmsDataModel.isUsefulSms()) {
            if (!getOnlyUsefulSmsDataModelList().isEmpty()) {
                for (int count = 0; count < getOnlyUsefulSmsDataModelList().size(); count++) {
                    SmsDataModel prevModel = getOnlyUsefulSmsDataModelList().get(count);
                    if (TextUtils.equals(prevModel.getType(), curSmsDataModel.getType()) && prevModel.getDay().equals(curSmsDataModel.getDay()) && prevModel.getMonth().equals(curSmsDataModel.getMonth())) {
                        if (!TextUtils.isEmpty(curSmsDataModel.getAmount())) {
                            prevModel.setAmount(curSmsDataModel.getAmount());
                            prevModel.setParseSuccess(true);
                        }
                        addToList = false;
                        break;
                    } else {
                        addToList = true;
                    }
                }
            } else
                addToList = true;
            if (addToList) {
                int names = dthCounter.incrementAndGet();
                // Uses the DTH display name as is, without title-casing, e.g. the display name
                // followed by " 1" for the first added entry.
                curSmsDataModel.setName(BillCategory.DTH.getDisplayName() + " " + names);
                getOnlyUsefulSmsDataModelList().add(curSmsDataModel);
            }
        }

    }

    /**
     * Useful and parsed only when both matched groups and an amount are given. A repeat must match
     * type, day, month and amount. Repeats are skipped unchanged.
     */
    public void addOthersSuggestion(SmsDataModel curSmsDataModel, List<String> matchedGroupsList, String amount) {
        boolean addToList = false;
        if (matchedGroupsList != null) {
            if (amount != null) {
                curSmsDataModel.setUsefulSms(true);
                curSmsDataModel.setParseSuccess(true);
            } else {
                curSmsDataModel.setUsefulSms(false);
                curSmsDataModel.setParseSuccess(false);
            }
        } else {
            curSmsDataModel.setUsefulSms(false);
            curSmsDataModel.setParseSuccess(false);
        }

        if (curSmsDataModel.isUsefulSms()) {
            // Added unless a matching entry is found; entries that fail to compare are skipped
            addToList = true;
            if (!getOnlyUsefulSmsDataModelList().isEmpty()) {
                for (int count = 0; count < getOnlyUsefulSmsDataModelList().size(); count++) {
                    try {
                        SmsDataModel prevModel = getOnlyUsefulSmsDataModelList().get(count);
                        // A null date part or amount on an earlier entry throws here; the warning
                        // is logged and that entry is passed over.
                        if (TextUtils.equals(prevModel.getType(), curSmsDataModel.getType()) && prevModel.getDay().equals(curSmsDataModel.getDay()) && prevModel.getMonth().equals(curSmsDataModel.getMonth()) && prevModel.getAmount().equals(curSmsDataModel.getAmount())) {
                            addToList = false;
                            break;
                        }
                    } catch (Exception e) {
                        AppLogger.logWarning(e.getMessage());
                    }
                }
            }
            if (addToList) {
                int names = othersCounter.incrementAndGet();
                // Named from the fixed word "others", not the model's type, e.g. "others 4" before
                // title-casing.
                curSmsDataModel.setName(CommonUtils.toTitleCase("others" + " " + names));
                getOnlyUsefulSmsDataModelList().add(curSmsDataModel);
            }
        }

    }

    /**
     * Returns the value of the first key found in the sender, or null if none is found. HashMap
     * order is not defined, so a sender containing two keys may map to either.
     */
    private String getCardProvider(String sender) {
        for (Map.Entry<String, String> entry : cardProviderRecognizer.entrySet()) {
            if (sender.contains(entry.getKey()))
                return entry.getValue();
        }
        return null;
    }

    /**
     * Example: "spent on card ending 4321. thanks" matches " ending ", an empty middle group and
     * digits "4321" ended by ".", so "4321" is returned. The digits must be followed by '.', '|'
     * or a space, so a number at the very end of the text is not found.
     */
    private String getCardNumber(String msg) {

        String regex3 = "( ending | for card |amex card |credit card a/c )(.*?)(\\d+)[\\.| ]";
        Pattern p3 = Pattern.compile(regex3);
        Matcher m3 = p3.matcher(msg);
        if (m3.find()) {
            // Group 1 is the keyword that matched, so the debug line shows the keyword, not the
            // number.
            AppLogger.logDebug("Cardno = " + m3.group(1));
            return m3.group(3);
        } else {
            AppLogger.logDebug("Cardno = not Found");
            return null;
        }

    }

}
