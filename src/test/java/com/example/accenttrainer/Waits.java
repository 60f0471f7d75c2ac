/*
 * Polling helpers for tests whose results arrive from network threads. until pumps the main looper
 * so that posted callbacks run. forStandIn blocks until the local API server that Maven starts is
 * listening. silentTranslator points the translate URL at a socket that never replies.
 */
package com.example.accenttrainer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waiting for work that the app hands to other threads and to the stand-in server. */
public final class Waits {

    private Waits() {
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            // Both steps are needed each round. Idling runs the callbacks already posted to the
            // main looper, and sleeping gives network threads real time to finish and post more.
            // The condition is checked before each round, so a condition that already holds
            // returns at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Waits until the stand-in server that Maven starts for the tests accepts connections. */
    public static void forStandIn() throws InterruptedException {
        // The regex keeps the digits between a colon and the following slash. For example, a value
        // ending in ":8080/api/" gives "8080".
        String port = System.getProperty("accenttrainer.api.url").replaceAll(".*:(\\d+)/.*", "$1");
        // 200 tries spaced 100 ms apart allow roughly 20 s. The first successful connect is closed
        // at once by try-with-resources and ends the wait.
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(port))) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("the stand-in server did not start");
    }

    /**
     * Points the translate setting at a local port that takes each request and never answers.
     * Closing it drops those requests, so they fail, and restores the setting.
     */
    public static AutoCloseable silentTranslator() throws IOException {
        String translator = System.getProperty("accenttrainer.translate.url");
        // Port 0 lets the system pick a free port. The backlog of 50 queues connections that are
        // never accepted, so each request hangs until the socket is closed.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.setProperty("accenttrainer.translate.url",
                "http://127.0.0.1:" + silent.getLocalPort() + "/translate_a/single");
        // The returned closer must run when the test's silent phase ends, as the
        // try-with-resources blocks in the view tests do. Until then, every translate request
        // hangs.
        return () -> {
            silent.close();
            System.setProperty("accenttrainer.translate.url", translator);
        };
    }
}
