package com.fenrorio.cube.config;

/**
 * The platform keys and the base URLs of the data API and the operator/admin service.
 */
public class CubeConfig {

    /**
     * The merchant access key, sent as the access-key header and as accessKey in order JSON.
     */
    public static String apiKey = "YOUR_CUBE_API_KEY";

    /**
     * The merchant vanity id, the path segment of the order signature call.
     */
    public static String tenantId = "YOUR_CUBE_TENANT_ID";

    /**
     * The user service's pre-sign-in credentials, sent as identifier and passcode by a token
     * request made before any user has signed in.
     */
    public static String preAuthUsername = "user";

    public static String preAuthPassword = "admin";

    /**
     * Ends with "/", because "payments/redirect" is appended to it.
     */
    public static String cubeBaseUrl = serverUrl("https://data.service.example/");

    public static String cubeAdminBaseUrl = serverUrl("https://admin.service.example");

    /**
     * Maps a base URL to the server named by the system property "cube.server". When it is set,
     * "https://HOST/rest" becomes "SETTING/HOST/rest", so each backend keeps its own path prefix on
     * the one server; when it is unset, the URL is returned unchanged.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("cube.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        String hostAndPath = url.substring(url.indexOf("://") + 3);
        return (server.endsWith("/") ? server : server + "/") + hostAndPath;
    }
}
