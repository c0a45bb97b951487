/*
 * Checks InitialProviderLoader, which writes bundled provider lists into ProviderTable rows keyed
 * by slug. Each row holds JSON that Gson reads back into ProvidersParser. The mobile file fills
 * both the postpaid and prepaid slugs in one load. A slug with no file of its own is stored under
 * Others instead.
 */
package com.fenrorio.cube.provider;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.fenrorio.cube.database.ProviderTable;
import com.fenrorio.cube.parser.operators.OperatorsParser;
import com.fenrorio.cube.parser.operators.ProvidersParser;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The bundled provider lists that stand in when neither the server nor the cache has them.
 */
@RunWith(AppTestRunner.class)
public class InitialProviderLoaderTest {

    @Test
    public void mobileFileFillsBothPrepaidAndPostpaidProviders() {
        boolean loaded = new InitialProviderLoader(RuntimeEnvironment.getApplication()).loadProviderData("MOB_BP");

        assertTrue(loaded);
        // Loading MOB_BP also stores MOB_RC, and each list keeps its own mobile number field key.
        OperatorsParser postpaid = stored("MOB_BP").operators.get(0);
        assertEquals("Airtel", postpaid.name);
        assertEquals("postpaidMobileNumber", postpaid.fieldConstraints.get(0).getParameterKey());
        OperatorsParser prepaid = stored("MOB_RC").operators.get(0);
        assertEquals("prepaidMobileNumber", prepaid.fieldConstraints.get(0).getParameterKey());
    }

    @Test
    public void unknownSlugGetsTheOthersProviders() {
        boolean loaded = new InitialProviderLoader(RuntimeEnvironment.getApplication()).loadProviderData("GYM");

        assertTrue(loaded);
        // No GYM row is written, because the fallback is saved under the Others slug.
        assertTrue(rows("GYM").isEmpty());
        List<OperatorsParser> others = stored("Others").operators;
        // The bundled Others list ends with the NONE code entry.
        assertEquals("NONE", others.get(others.size() - 1).code);
    }

    /**
     * Parses the response JSON of the first row stored for a slug. It throws if no row was stored.
     */
    private static ProvidersParser stored(String slug) {
        return new Gson().fromJson(rows(slug).get(0).getResponse(), ProvidersParser.class);
    }

    /**
     * Selects ProviderTable rows through ActiveAndroid by slug.
     */
    private static List<ProviderTable> rows(String slug) {
        return new Select().from(ProviderTable.class).where("slug = ?", slug).execute();
    }
}
