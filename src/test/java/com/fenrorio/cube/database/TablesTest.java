package com.fenrorio.cube.database;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrorio.cube.parser.FAQResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables on the database that the application opens at start-up (manifest AA_* meta-data).
 */
@RunWith(AppTestRunner.class)
public class TablesTest {

    @Test
    public void savedFaqsAreReadBackAndReplaceTheOldOnes() {
        FaqTable.saveFaqs(faqs("[{\"title\":\"Old question\",\"description\":\"Old answer\"}]"));

        int saved = FaqTable.saveFaqs(faqs("[{\"title\":\"What's a due date?\",\"description\":\"The day the bill is due.\"},"
                + "{\"title\":\"How do I pay?\",\"description\":\"Tap Pay on the bill.\"}]"));

        ArrayList<FaqTable> stored = FaqTable.getAll();
        assertEquals(2, saved);
        assertEquals(2, stored.size());
        assertEquals("What's a due date?", stored.get(0).getTitle());
        assertEquals("Tap Pay on the bill.", stored.get(1).getDescription());
    }

    @Test
    public void operatorIsFoundByItsRangeOnly() {
        AutoOperatorTable.insert("98000", "Airtel", "Delhi NCR");
        AutoOperatorTable.insert("98001", "Vodafone", "Mumbai");

        AutoOperatorTable found = AutoOperatorTable.findByRange("98001");
        assertEquals("Vodafone - Mumbai", found.getDisplayName());
        assertNull(AutoOperatorTable.findByRange("98002"));
    }

    @Test
    public void deletingByServerIdKeepsTheOtherMappings() {
        DeletedTempIds.insert("tmp-1", "srv-1");
        DeletedTempIds.insert("tmp-2", "srv-2");

        DeletedTempIds.deleteByServerAccountId("srv-1");

        assertTrue(DeletedTempIds.findByLocalAccountId("tmp-1").isEmpty());
        List<DeletedTempIds> kept = DeletedTempIds.findByLocalAccountId("tmp-2");
        assertEquals(1, kept.size());
        assertEquals("srv-2", kept.get(0).getServerAccountId());
    }

    private static ArrayList<FAQResponseParser> faqs(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<FAQResponseParser>>() {}.getType());
    }
}
