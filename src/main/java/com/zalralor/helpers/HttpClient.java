/*
 * Runs calls to the app's server off the main thread. callApi builds the URL from the api_url
 * setting and the path, sends an optional UTF-8 body, reads the whole answer as text, and always
 * posts exactly one result to the callback on the main thread, with null meaning failure.
 */
package com.zalralor.helpers;

import android.os.Handler;
import android.os.Looper;

import com.zalralor.config.ConfigManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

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
            // openConnection only creates the connection object; no network traffic happens until
            // it is used.
            return new URL(url).openConnection();
        } catch (Exception e) {
            L.e(TAG, "Bad URL: " + url, e);
            return null;
        }
    }

    /**
     * Calls the app's server (setting api_url) on a background thread and hands its answer, or
     * null when the call fails, to the callback on the main thread.
     */
    public void callApi(final String method, final String path, final String body, final ApiCallback callback) {
        // Bound to the main looper whatever thread callApi runs on, so callbacks always land on
        // the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) makeUrlConnection(
                            ConfigManager.get().getString("api_url") + path);
                    connection.setRequestMethod(method);
                    if (body != null) {
                        // Must be set before getOutputStream, which sends the request with the
                        // body.
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // Delimiting on "\A", the start of input, makes the whole response one token;
                    // an empty body gives "".
                    Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    answer = in.hasNext() ? in.next() : "";
                    in.close();
                } catch (Exception e) {
                    L.e(TAG, "API call failed: " + path, e);
                }
                // Copied to a final variable so that the inner Runnable can capture it.
                final String result = answer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAnswer(result);
                    }
                });
            }
        }).start();
    }

    public interface ApiCallback {
        void onAnswer(String answer);
    }
}
