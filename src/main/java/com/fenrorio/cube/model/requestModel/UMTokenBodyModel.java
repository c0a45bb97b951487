/*
 * Holds a username, password and grant type for a token request and converts them to a string map
 * with the keys "identifier", "passcode" and "grant_type". The two-argument constructor fixes the
 * grant type to "onetimepass", while the one-argument constructor takes username and password from
 * CubeConfig's pre-auth fields. getPreAuthMap and getMap build identical maps.
 */
package com.fenrorio.cube.model.requestModel;

import com.fenrorio.cube.config.CubeConfig;

import java.util.HashMap;

public class UMTokenBodyModel {

    String username;
    String password;
    String grant_type;

    public UMTokenBodyModel(String username, String password) {
        this.username = username;
        this.password = password;
        this.grant_type = "onetimepass";
    }


    public UMTokenBodyModel(String grant_type) {
        this.username = CubeConfig.preAuthUsername;
        this.password = CubeConfig.preAuthPassword;
        this.grant_type = grant_type;
    }

    public HashMap<String,String>getPreAuthMap(){
        HashMap<String,String> map =new HashMap<String, String>();

        map.put("identifier", username);
        map.put("passcode", password);
        map.put("grant_type", grant_type);

        return map;
    }

    public HashMap<String,String>getMap(){
        HashMap<String,String> map =new HashMap<String, String>();

        map.put("identifier", username);
        map.put("passcode", password);
        map.put("grant_type", grant_type);

        return map;
    }

}
