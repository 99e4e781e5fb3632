package com.norlevik.hdms.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.server.StubServer;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in on a free loopback port with the data a test brings, points the app
 * at it, and waits for the app's asynchronous replies on the main looper.
 */
public final class TestServer {

    private TestServer() {
    }

    public static StubServer start(String dataJson) throws Exception {
        StubServer server = StubServer.start(0, JSONObject.parseObject(dataJson));
        System.setProperty("hdms.server", server.getUrl());
        return server;
    }

    /**
     * Stops the server after cancelling the app's requests still on their way: their replies would
     * otherwise land in a later test's main looper. The test's screens stay registered on the event
     * bus, so a later test gets a new default bus.
     */
    public static void stop(StubServer server) {
        try {
            Field client = HttpRequest.class.getDeclaredField("client");
            client.setAccessible(true);
            if (client.get(null) != null) {
                ((AsyncHttpClient) client.get(null)).cancelAllRequests(true);
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }
}
