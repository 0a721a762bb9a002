/*
 * Polls a condition while advancing Robolectric's main looper, and starts the API server that the
 * tests use.
 */
package com.zalralor;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper, its clock with real time, until the condition holds (background work posts its results there). */
public class Wait {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms each, about five seconds of real time and looper time,
        // before it gives up.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Starts the server stand-in on a free port and points the api_url setting at it. */
    public static void startServer() throws Exception {
        // Port 0 gives every call a new free port, and api_url always points at the newest server.
        System.setProperty("api_url", "http://127.0.0.1:" + appserver.ApiServer.start(0).getAddress().getPort());
    }
}
