/*
 * Holds the server base URL, host and port in static fields. setUseHttps switches all three
 * together between the HTTP and HTTPS defaults.
 */
package com.drameto.chat.common;

public class ServerConfig {
    private static final String DEFAULT_HTTP_BASE_URL = "http://chat-server.example:19999";
    private static final String DEFAULT_HTTPS_BASE_URL = "https://chat-server.example:38888";

    private static final String DEFAULT_HOST = "chat-server.example";
    private static final int DEFAULT_HTTP_PORT = 29999;
    private static final int DEFAULT_HTTPS_PORT = 28888;
    private static final String DEFAULT_DOMAIN = "chat-server.example";

    private static String baseUrl = DEFAULT_HTTP_BASE_URL;
    private static String host = DEFAULT_HOST;
    private static int port = DEFAULT_HTTP_PORT;

    /**
     * Each call resets all three fields, so a base URL set earlier through setBaseUrl is replaced.
     * The host is the same in both modes.
     */
    public static void setUseHttps(boolean useHttps) {
        if(useHttps){
            baseUrl = DEFAULT_HTTPS_BASE_URL;
            host = DEFAULT_HOST;
            port = DEFAULT_HTTPS_PORT;
        }else {
            baseUrl = DEFAULT_HTTP_BASE_URL;
            host = DEFAULT_HOST;
            port = DEFAULT_HTTP_PORT;
        }
    }

    public static String getHost() {
        return host;
    }
    public static int getPort() {
        return port;
    }

    /**
     * Changes only the URL. Host and port keep their current values, and a later setUseHttps call
     * overwrites this value.
     */
    public static void setBaseUrl(String baseUrl) {
        ServerConfig.baseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
