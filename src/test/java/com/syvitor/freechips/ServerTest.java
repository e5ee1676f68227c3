package com.syvitor.freechips;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syvitor.freechips.webservice.APIRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.ChipsServer;

/** Runs each test against a fresh server from stubs/, on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    ChipsServer stub;

    @Before
    public void startServer() throws Exception {
        stub = new ChipsServer(0, Paths.get("stubs/offers.tsv"));
        APIRequest.BASE_URL = "http://localhost:" + stub.server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        stub.server.stop(0);
    }

    /** The server's answers come on the main looper: runs it until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the app at its launcher and returns what it opens once the offers are in. */
    static Intent start() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    static ChipsListActivity openList() throws InterruptedException {
        ChipsListActivity list = Robolectric.buildActivity(ChipsListActivity.class, start()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static Intent nextStarted(ChipsListActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
