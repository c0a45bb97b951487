/*
 * Checks that the FAQ list keeps at most one answer open. Three entries are stored in the local
 * FAQ table and the network is switched off, so the fragment, added to a bare AppCompatActivity,
 * shows the stored entries. tapQuestion clicks a group header by its flat position, and after each
 * tap the assertions check which group is expanded.
 */
package com.fenrorio.cube.fragments;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenrorio.cube.R;
import com.fenrorio.cube.database.FaqTable;
import com.fenrorio.cube.parser.FAQResponseParser;
import com.fenrorio.cube.widgets.AnimatedExpandableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The FAQ page of the support screen, showing the answers stored from an earlier visit while offline.
 */
@RunWith(AppTestRunner.class)
public class SupportFaqFragmentTest {

    @Test
    public void openingAnAnswerClosesTheOneOpenBefore() {
        // Gson maps the title and description keys onto FAQResponseParser objects, which saveFaqs
        // then stores.
        ArrayList<FAQResponseParser> faqs = new Gson().fromJson(
                "[{\"title\":\"How do I pay a bill?\",\"description\":\"Tap Pay on the bill.\"},"
                        + "{\"title\":\"Is my card stored?\",\"description\":\"Only a token is kept.\"},"
                        + "{\"title\":\"Can I undo a payment?\",\"description\":\"No.\"}]",
                new TypeToken<ArrayList<FAQResponseParser>>() {}.getType());
        FaqTable.saveFaqs(faqs);
        // With no active network, the fragment has only the stored rows to show.
        goOffline();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SupportFaqFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        AnimatedExpandableListView list = (AnimatedExpandableListView) activity.findViewById(R.id.expandableListViewFaq);

        tapQuestion(list, 0);
        tapQuestion(list, 1);

        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        // findViewById returns the first answer view it finds, and with only group 1 open that is
        // group 1's answer.
        assertEquals("Only a token is kept.", ((TextView) list.findViewById(R.id.faq_answer)).getText().toString());

        // Tapping the open question again closes it, leaving no answer open.
        tapQuestion(list, 1);
        assertFalse(list.isGroupExpanded(1));
    }

    private static void tapQuestion(ExpandableListView list, int group) {
        // The group index becomes a flat list position, which also counts the open children before
        // it; subtracting the first visible position gives the row's index among the list's child
        // views.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, group);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void goOffline() {
        // Setting the active network info to null makes the connectivity manager report no
        // connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
