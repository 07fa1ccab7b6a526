package com.calvevia.sdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Starts the stub server once, and the SDK before each test as the game's start does.
 */
public abstract class SdkTestBase {

    protected static StubServer server;

    /** What the game's listener got: code, msg and data for each result. */
    protected final List<Object[]> results = new ArrayList<>();
    protected Activity activity;

    @Before
    public void startSdk() throws Exception {
        if (server == null) {
            server = StubServer.start("src/main/assets/sdk_config.json");
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelSdk.getInstance().init(activity, (code, msg, data) -> results.add(new Object[]{code, msg, data}));
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets any answer still under way arrive. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    protected static boolean logged(String... parts) {
        return server.received("log").stream().anyMatch(e -> List.of(parts).stream().allMatch(e::contains));
    }

    /** Waits out the 1 s between two login requests, then logs in and waits for the result. */
    protected Object[] login() throws InterruptedException {
        Thread.sleep(1100);
        results.clear();
        SdkFunction.login(activity);
        await(() -> !results.isEmpty());
        return results.get(0);
    }
}
