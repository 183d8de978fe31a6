/*
 * Base for the plug-in tests: before each test it sends every answer for the game into a list,
 * fixes the device id, and sets all three pay SDKs to unpaid. It starts the pay server once at the
 * port from the pujia8.payurl property. Tests start MainActivity through start and read answers in
 * arrival order with next, which runs the main looper while it waits.
 */
package com.midatec.pujia8interface;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.midatec.pujia8interface.pay.GooglePay;
import com.midatec.pujia8interface.pay.PayMessageUnity;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import unifiedpay.UnifiedPayServer;

/** Starts the plug-in as the game does, with the stand-in pay server at pujia8.payurl, and records its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    /**
     * Static, so one server serves every test in the JVM and is started only once.
     */
    private static HttpServer server;
    /**
     * Answers can arrive from Volley and AsyncTask threads while the test thread reads, which is
     * why the lists are copy-on-write.
     */
    protected final List<String> buy = new CopyOnWriteArrayList<>();
    protected final List<String> price = new CopyOnWriteArrayList<>();
    protected final List<String> restore = new CopyOnWriteArrayList<>();
    protected final List<String> movie = new CopyOnWriteArrayList<>();

    @Before
    public void setUpPlugin() throws Exception {
        if (server == null) {
            startServer();
        }
        // Cleared so each test reads the settings again and one test's change to payway or keys
        // does not carry over.
        Pujia8MainData.data = null;
        PayMessageUnity.buy = buy::add;
        PayMessageUnity.price = price::add;
        PayMessageUnity.restore = restore::add;
        PayMessageUnity.movie = movie::add;
        Pujia8PayMainActivity.deviceId = "device-owner";
        GooglePay.deviceId = "device-owner";
        // Every test starts unpaid; a test that needs a paid purchase switches its pay path on
        // itself.
        BillingClient.setTestPaid(false);
        PayTask.setTestPaid(false);
        WXAPIFactory.setTestPaid(false);
    }

    protected static void startServer() throws Exception {
        // Only the port of the URL is used; getPort gives -1 when the URL names none.
        int port = new URL(System.getProperty("pujia8.payurl")).getPort();
        server = UnifiedPayServer.start(port, "stubs/unifiedpay/data.json");
    }

    /** Runs the body while the pay server cannot be reached. */
    protected static void withServerDown(Runnable body) throws Exception {
        // stop(0) closes at once without waiting for exchanges in progress; finally restarts the
        // server even when the body fails, so later tests still reach it.
        server.stop(0);
        try {
            body.run();
        } finally {
            startServer();
        }
    }

    /** Starts MainActivity with the shipped settings, the pay way changed when one is given. */
    protected static MainActivity start(String payway) {
        // Loaded before payway is changed, because load keeps an object already set, and
        // MainActivity's own load then keeps this changed one.
        Pujia8MainData.load(RuntimeEnvironment.getApplication());
        if (payway != null) {
            Pujia8MainData.data.payway = payway;
        }
        // setup runs the activity through create, start and resume; idle then runs the work those
        // steps posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, 10 s at most. */
    protected static void await(BooleanSupplier condition) {
        // At most 1000 rounds of 10 ms, so about 10 s, checking the condition before each round.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("no answer in time", condition.getAsBoolean());
    }

    /** The next answer on this callback. */
    protected static String next(List<String> answers) {
        await(() -> !answers.isEmpty());
        // Removes the oldest answer, so successive calls read the answers in the order they came.
        return answers.remove(0);
    }
}
