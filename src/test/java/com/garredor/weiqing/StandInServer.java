package com.garredor.weiqing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.Server;

/** Runs the server stand-in for one test, points the app at it, and waits for the app's callbacks. */
public class StandInServer extends ExternalResource {
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        server = Server.start(0, Files.createTempDirectory("uploads").toFile());
        System.setProperty("weiqing.server", "http://localhost:" + server.getAddress().getPort() + "/");
        Server.accepted.clear();
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /** The fields of the request that the server accepted n-th. */
    public Map<String, String> accepted(int n) {
        await(() -> Server.accepted.size() > n);
        return Server.accepted.get(n);
    }

    /** Stores the user's settings as the rest of the app does. */
    public static void store(String... keysAndValues) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(SharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
    }

    /** Runs the main looper until condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
