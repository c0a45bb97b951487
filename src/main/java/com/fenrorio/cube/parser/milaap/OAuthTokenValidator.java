/*
 * Wraps a token string parsed as JSON, checks its expiry against the current time in seconds, and
 * creates a copy that has an absolute expiry added.
 */
package com.fenrorio.cube.parser.milaap;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthTokenValidator {
    private String oAuthToken;
    private JSONObject userToken;

    public OAuthTokenValidator(String oAuthToken) {
        this.oAuthToken = oAuthToken;
        try {
            // If the text is not valid JSON, an empty object is used instead, so later calls find
            // no keys.
            userToken = new JSONObject(oAuthToken);
        }catch(JSONException e) {
            e.printStackTrace();
            userToken = new JSONObject();
        }
    }

    public boolean hasExpired(){
        try{
            // Times are compared in seconds. For example, expiry 1000 at now 999 returns false. An
            // equal value, a missing expiry, or one that is not a number returns true.
            if( userToken.getLong("expiry") > ( new Date().getTime() / 1000 ) ){
                return false;
            }
        }catch(JSONException e){
            return true;
        }
        return true;
    }

    public JSONObject createToken(){
        JSONObject jsonObject = new JSONObject();
        long now = new Date().getTime() /1000;
        try{
            // For example, expires_in 3600 at now 1000 stores expiry 4600. If expires_in is
            // missing, no expiry is added.
            jsonObject.put("expiry", now + userToken.getLong("expires_in"));
        } catch(JSONException e){
            e.printStackTrace();
        }
        // All original keys are copied after the computed expiry, so an expiry key already in the
        // token replaces the computed one.
        Iterator<String> iter = userToken.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                jsonObject.put(key, userToken.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }


}
