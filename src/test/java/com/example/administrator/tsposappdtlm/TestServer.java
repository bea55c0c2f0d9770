package com.example.administrator.tsposappdtlm;

import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared test helper: the backend stand-in (stubs/server) started once per JVM on a free loopback
 * port, with its state put back to the seed data.json before each test.
 *
 * <pre>
 *   &#64;Before public void setUp() { server = TestServer.start(); }
 *   ...
 *   assertTrue(TestServer.idleUntil(() -> someView.getText().length() > 0));
 * </pre>
 * Seed users: 13800000001 / 123456 (verified, two companies, a team), 13800000002 / 123456 (new:
 * no company, empty openId). server.codeFor(phone) gives the SMS code GetCode made.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    /**
     * Starts the stand-in if needed, resets its state from the seed, points Global.sServerUrl at it
     * and empties the config MainActivity fetched.
     */
    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
        }
        server.reset();
        Global.sServerUrl = server.url();
        Global.mapSysConfig.clear();
        return server;
    }

    /** The stand-in's state (table null), or the first row of the table whose key has the value. */
    public static JSONObject db(String table, String key, String value) throws Exception {
        java.lang.reflect.Field field = StubServer.class.getDeclaredField("db");
        field.setAccessible(true);
        JSONObject row = (JSONObject) field.get(server);
        for (int i = 0; table != null && !row.optString(key).equals(value); i++) {
            row = ((JSONObject) field.get(server)).getJSONArray(table).getJSONObject(i);
        }
        return row;
    }

    /**
     * Runs the main looper's due tasks (DBUtil and HttpUtils replies arrive from background threads
     * as Handler messages) until the condition holds or about 10 s pass. Returns whether it held.
     * Delayed messages are not brought forward: use ShadowLooper.idleFor for those.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
