/*
 * Maps a status to display text, ignoring case: "paid" and "paid thru" become "Paid Thru", "due"
 * becomes "Due" and "late" becomes "Late". Any other value gives "", and a null state throws from
 * toLowerCase.
 */
package com.fenrorio.cube.utils;

public class BillStatusFormatter {
    public static String formatStatus (String state) {
        String temp = state.toLowerCase();
        String result = "";
        if (temp.equalsIgnoreCase("paid")) {
            result = "Paid Thru";
        } else if (temp.equalsIgnoreCase("paid thru")) {
            result = "Paid Thru";
        } else if (temp.equalsIgnoreCase("due")) {
            result = "Due";
        } else if (temp.equalsIgnoreCase("late")) {
            result = "Late";
        }
        return result;
    }
}
