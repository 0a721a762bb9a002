package com.zalralor.helpers;

import java.net.URL;
import java.net.URLConnection;

public class HttpClient {
    public static final String TAG = HttpClient.class.getName();
    private static final HttpClient instance = new HttpClient();

    public static HttpClient get() {
        return instance;
    }

    /**
     * Returns an unconnected connection, or null for a malformed URL.
     */
    public URLConnection makeUrlConnection(String url) {
        try {
            return new URL(url).openConnection();
        } catch (Exception e) {
            L.e(TAG, "Bad URL: " + url, e);
            return null;
        }
    }
}
