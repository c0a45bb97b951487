/*
 * Checks the order of ProviderFetcher's sources. A server answer is returned and marked fresh in
 * ProviderPreferences, and while that mark holds, later fetches read the ProviderTable cache. A
 * slug the server does not serve gets the bundled list, with no cache mark. Each fetch is awaited
 * until its callback adds to the loaded list.
 */
package com.fenrorio.cube.provider;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenrorio.cube.SignUp;
import com.fenrorio.cube.database.ProviderTable;
import com.fenrorio.cube.interfaces.ProvidersCallback;
import com.fenrorio.cube.parser.operators.OperatorsParser;
import com.fenrorio.cube.parser.operators.ProvidersParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Providers per category: from the server, then its cache, then the bundled lists.
 */
@RunWith(AppTestRunner.class)
public class ProviderFetcherTest {

    private final List<ProvidersParser> loaded = new ArrayList<>();

    @Test
    public void serverAnswerIsCachedForItsMaxAge() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        fetch(screen, "DTH_RC");
        assertEquals("Tata Sky", loaded.get(0).operators.get(0).name);
        assertTrue(new ProviderPreferences(screen).canUseCachedData("DTH_RC"));

        // Replaces the cached row with different JSON. The second fetch returning Kept proves it
        // read the cache and not the server.
        ProviderTable.deleteProvider("DTH_RC");
        ProviderTable.saveProvider("DTH_RC", "{\"operators\":[{\"name\":\"Kept\",\"code\":\"K\"}]}");
        fetch(screen, "DTH_RC");
        assertEquals("Kept", loaded.get(1).operators.get(0).name);
    }

    @Test
    public void slugTheServerHasNoneForGetsTheBundledList() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        fetch(screen, "Others");
        List<OperatorsParser> others = loaded.get(0).operators;
        assertEquals("NONE", others.get(others.size() - 1).code);
        // The bundled fallback is not marked as usable cache, so a later fetch asks the server
        // again.
        assertFalse(new ProviderPreferences(screen).canUseCachedData("Others"));
    }

    /**
     * Records the list size first so the wait ends on this fetch's own result and not an earlier
     * one. An error callback fails the test.
     */
    private void fetch(Activity screen, String slug) {
        final int before = loaded.size();
        ProviderFetcher.fetchProvider(screen, slug, new ProvidersCallback() {
            @Override
            public void onProvidersLoaded(String slug, ProvidersParser providers) {
                loaded.add(providers);
            }

            @Override
            public void onProvidersError(String error) {
                throw new AssertionError(error);
            }
        }, false);
        SignUp.waitFor(() -> loaded.size() > before);
    }
}
