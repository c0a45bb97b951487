/*
 * Parses five history items with Gson, saves them through HistoryTable.saveHistoryList and reads
 * back the month, category and title groupings. Each grouping yields HistoryModel entries with a
 * title, a total and detail rows. assertDetails flattens those rows into a "type:amount" string
 * for comparison. item() and day() build the JSON and the midday timestamps the items carry.
 */
package com.fenrorio.cube.database;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;

import com.fenrorio.cube.model.HistoryDetailModel;
import com.fenrorio.cube.model.HistoryModel;
import com.fenrorio.cube.parser.HistoryResponseItemParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The history's three groupings (month, category, title) and their totals.
 */
@RunWith(AppTestRunner.class)
public class HistoryTableTest {

    @Test
    public void paymentsGroupedByMonthCategoryAndTitleWithTotals() {
        // Four items carry a category; the fifth has none and another history type. March holds
        // 100 + 50 + 30 + 9 = 189 and February only 20.
        String items = "[" + item("BSES", "power", 100, day(2024, Calendar.MARCH, 20)) + ","
                + item("BSES", "power", 50, day(2024, Calendar.MARCH, 5)) + ","
                + item("Tata Power", "power", 20, day(2024, Calendar.FEBRUARY, 10)) + ","
                + item("Airtel", "phone", 30, day(2024, Calendar.MARCH, 12)) + ","
                + "{\"_id\":\"x\",\"amount\":9,\"paidDate\":" + day(2024, Calendar.MARCH, 1)
                + ",\"title\":\"Gift\",\"merchant\":\"nobody\",\"historyType\":\"wallet\"}]";
        ArrayList<HistoryResponseItemParser> parsed = new Gson().fromJson(items,
                new TypeToken<ArrayList<HistoryResponseItemParser>>() {}.getType());
        // The return value is the number saved: 5, which includes the uncategorised item.
        assertEquals(5, HistoryTable.saveHistoryList(true, parsed));

        ArrayList<HistoryModel> months = HistoryTable.getMonthlyHistory("Paid on");
        assertEquals(2, months.size());
        // Months come newest first, so March 2024 precedes February.
        assertEquals("March 2024", months.get(0).getTitle());
        assertEquals(189, months.get(0).getTotalAmount(), 0);
        assertEquals(4, months.get(0).getHistoryDetailModels().size());
        assertEquals(20, months.get(1).getTotalAmount(), 0);

        // categories in BillCategory order; the payment of no category stays out
        ArrayList<HistoryModel> categories = HistoryTable.getCategoryHistory("Paid on");
        assertEquals(2, categories.size());
        // The category titled Mobile holds the single payment of 30.
        assertEquals("Mobile", categories.get(0).getTitle());
        assertEquals(30, categories.get(0).getTotalAmount(), 0);
        HistoryModel power = categories.get(1);
        // The power category totals 100 + 50 + 20 = 170.
        assertEquals(170, power.getTotalAmount(), 0);
        // Rows run month by month, newest first: a header (type 0) with the month's sum, then its
        // payments (type 1). March's 100 + 50 gives 150, ahead of February's 20.
        assertDetails(power.getHistoryDetailModels(), "0:150 1:100 1:50 0:20 1:20");

        ArrayList<HistoryModel> titles = HistoryTable.getTitleHistory("Paid on");
        // There are four distinct titles, so unlike the category grouping the title grouping keeps
        // the uncategorised payment.
        assertEquals(4, titles.size());
        assertEquals("BSES", titles.get(1).getTitle());
        // The title at index 1 has two March payments: 100 + 50 = 150.
        assertEquals(150, titles.get(1).getTotalAmount(), 0);
        assertDetails(titles.get(1).getHistoryDetailModels(), "0:150 1:100 1:50");
        assertEquals("Tata Power", titles.get(3).getTitle());
        assertDetails(titles.get(3).getHistoryDetailModels(), "0:20 1:20");
    }

    /** Detail rows as "type:amount", headers (type 0) carrying their month's total. */
    private static void assertDetails(ArrayList<HistoryDetailModel> details, String expected) {
        StringBuilder actual = new StringBuilder();
        for (HistoryDetailModel detail : details) {
            // A space separates entries except before the first. Amounts are cast to int, so 150.0
            // prints as 150.
            actual.append(actual.length() == 0 ? "" : " ").append(detail.getDetailType()).append(':')
                    .append((int) detail.getAmount());
        }
        assertEquals(expected, actual.toString());
    }

    private static String item(String title, String category, double amount, long paidDate) {
        // The id joins title and timestamp, so every item gets its own.
        return "{\"_id\":\"" + title + paidDate + "\",\"amount\":" + amount + ",\"paidDate\":" + paidDate
                + ",\"title\":\"" + title + "\",\"category\":\"" + category + "\",\"historyType\":\"cube\"}";
    }

    private static long day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the hour, minutes, seconds and milliseconds that getInstance takes from
        // the current time.
        calendar.clear();
        // Noon in the default time zone leaves twelve hours either way before the date changes.
        calendar.set(year, month, day, 12, 0);
        return calendar.getTimeInMillis();
    }
}
