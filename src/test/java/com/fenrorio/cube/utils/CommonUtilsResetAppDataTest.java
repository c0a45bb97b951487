package com.fenrorio.cube.utils;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.activities.CCNewRegistrationActivity;
import com.fenrorio.cube.database.FaqTable;
import com.fenrorio.cube.database.HistoryTable;
import com.fenrorio.cube.database.UserDetailsTable;
import com.fenrorio.cube.parser.FAQResponseParser;
import com.fenrorio.cube.parser.HistoryResponseItemParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

/**
 * What logging out clears: the user, the stored data and the session, but not a forced-update
 * minimum version.
 */
@RunWith(AppTestRunner.class)
public class CommonUtilsResetAppDataTest {

    @Test
    public void clearsUserDataAndSessionButKeepsTheMinimumVersion() {
        CCNewRegistrationActivity screen = SignUp.asUser("9810011020");
        SessionManager session = new SessionManager(screen);
        session.setMinVersion(2200);
        FaqTable.saveFaqs(new Gson().<ArrayList<FAQResponseParser>>fromJson(
                "[{\"title\":\"Q\",\"description\":\"A\"}]", new TypeToken<ArrayList<FAQResponseParser>>() {}.getType()));
        HistoryTable.saveHistoryList(true, new Gson().<ArrayList<HistoryResponseItemParser>>fromJson(
                "[{\"_id\":\"h\",\"amount\":5,\"paidDate\":1700000000000,\"title\":\"T\",\"category\":\"gas\",\"historyType\":\"cube\"}]",
                new TypeToken<ArrayList<HistoryResponseItemParser>>() {}.getType()));
        assertTrue(session.isUserRegistered());

        CommonUtils.resetAppData(screen);

        assertNull(UserDetailsTable.findUser());
        assertTrue(FaqTable.getAll().isEmpty());
        assertTrue(HistoryTable.getMonthlyHistory2("Paid on").isEmpty());
        assertFalse(session.isUserRegistered());
        assertTrue(session.shouldShowCMenuPromo());
        assertEquals(2200, session.getBlockerThreshold());
    }
}
