/*
 * The Config swaps in a plain Application, so the app's own start-up does not run and the tracker
 * is initialized here by hand. The chain sets module and view first and calls addDefaults last.
 * The assertions require that defaults such as platform join the properties object without
 * overwriting values already set.
 */
package com.garmerex.library.analytics.event;

import com.fenrorio.cube.AppTestRunner;
import static org.junit.Assert.assertEquals;

import com.garmerex.library.analytics.AnalyticsTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The click events the screens queue: setModule(...).setClickedView(...).addDefaults().
 */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class ClickEventTest {

    @Test
    public void addDefaultsKeepsWhatTheChainSet() throws Exception {
        AnalyticsTracker.initialize(RuntimeEnvironment.getApplication(), "YOUR_ANALYTICS_APP_KEY", "CUBE");

        JSONObject event = new ClickEvent().setModule("Drawer").setClickedView("Help").addDefaults().toJson();

        JSONObject properties = event.getJSONObject("properties");
        assertEquals("Click Event", event.getString("event"));
        assertEquals("Drawer", properties.getString("module"));
        assertEquals("Help", properties.getString("clickedView"));
        assertEquals("android", properties.getString("platform"));
    }
}
