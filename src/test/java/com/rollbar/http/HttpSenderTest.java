/*
 * The server base address is read from the cube.server system property. The asserts follow the two
 * calls with no waiting, so both callbacks must have run, in call order, before postJson returns.
 * The unknown path answers with an HTTP error, which must reach onFailure with isHttpResponse
 * true, meaning the failure came from a response rather than a lost connection.
 */
package com.rollbar.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrorio.cube.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/**
 * postJson against the stub server: a 200 answer reaches onSuccess, an HTTP error reaches
 * onFailure at once (only lost connections are retried).
 */
@RunWith(AppTestRunner.class)
public class HttpSenderTest {

    @Test
    public void postsJsonAndReportsTheAnswer() throws Exception {
        final List<String> outcomes = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                outcomes.add("success " + result);
            }

            @Override
            public void onFailure(HttpResult result) {
                outcomes.add("failure " + result.isHttpResponse());
            }
        };
        String server = System.getProperty("cube.server");
        JSONObject payload = new JSONObject().put("appID", "CA-rollbar").put("platform", "android");

        HttpSender.getInstance().postJson(server + "/analytics.example/api/v1/capture/profiles", payload, false, callback);
        HttpSender.getInstance().postJson(server + "/analytics.example/api/v1/nowhere", payload, false, callback);

        assertEquals(2, outcomes.size());
        assertTrue(outcomes.get(0), outcomes.get(0).startsWith("success {"));
        assertEquals("failure true", outcomes.get(1));
    }
}
