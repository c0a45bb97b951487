/*
 * Caches FAQ entries (title and description) from FAQResponseParser objects in the faq table.
 * saveFaqs replaces the whole table and getAll reads it back in full.
 */
package com.fenrorio.cube.database;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fenrorio.cube.parser.FAQResponseParser;

import java.util.ArrayList;
import java.util.List;

@Table(name = "faq")
public class FaqTable extends Model {

    @Column(name = "title")
    private String title;

    @Column(name = "description")
    private String description;

    public FaqTable() {}

    public FaqTable(FAQResponseParser faq) {
        this.title = faq.getTitle();
        this.description = faq.getDescription();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Copies the query result into a new ArrayList and returns an empty list when the query gives
     * null.
     */
    public static ArrayList<FaqTable> getAll() {
        ArrayList<FaqTable> faqs = new ArrayList<>();
        List<FaqTable> items = new Select().from(FaqTable.class)
                .execute();

        if (items != null) {
            faqs = new ArrayList<>(items);
        }

        return faqs;
    }

    /**
     * Deletes all rows before the transaction, so a null or empty input leaves the table empty and
     * returns 0. Otherwise every entry is saved in one transaction that rolls back if a save
     * throws, and the count of saved entries is returned.
     */
    public static int saveFaqs(ArrayList<FAQResponseParser> faqs) {
        ArrayList<FaqTable> savedFaqs = new ArrayList<>();
        deleteAll();

        if (faqs != null && !faqs.isEmpty()) {
            ActiveAndroid.beginTransaction();
            try {
                for (FAQResponseParser item : faqs) {
                    FaqTable tmp = new FaqTable(item);
                    tmp.save();
                    savedFaqs.add(tmp);
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        return savedFaqs.size();
    }

    public static void deleteAll() {
        new Delete().from(FaqTable.class).execute();
    }
}
