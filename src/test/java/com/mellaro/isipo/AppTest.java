/*
 * Base for the app's Robolectric tests. Before each test it starts a StandInServer from the seed
 * file on port 0, sets the isipo.server property to the port that server reports, and stops the
 * server afterwards. AppServer's URL rewriter reads that property on every request. The static
 * helpers drive the app the way a user would, and they wait for its asynchronous work by advancing
 * the main looper while real time passes for the network threads.
 */
package com.mellaro.isipo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.RequestQueue;

import standin.StandInServer;

/** Starts a fresh stand-in server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0, "stubs/server/standin/seed.txt");
        // The rewriter reads this property per request, so a test can change it midway to reach
        // another port.
        System.setProperty("isipo.server", "http://127.0.0.1:" + server.port());
        // Gives Fragment_login a fixed ANDROID_ID to send.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("venusq", Context.MODE_PRIVATE);
    }

    static void loggedIn(String usid) {
        // commit() writes synchronously, so the preferences are set before any activity is built.
        prefs().edit().putString("islogin", "true").putString("usid", usid).commit();
    }

    /** Runs the main looper, 20 ms of its clock at a time, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass moves the looper clock 20 ms and also sleeps 20 ms of real time, so Volley's
        // background threads can finish and post their answers; the loop stops at 500 passes.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("the app did not get there in time", condition.getAsBoolean());
    }

    /** Runs the main looper until the app has handled the answer from the address. */
    static void waitForAnswer(String address) throws InterruptedException {
        AtomicBoolean answered = new AtomicBoolean();
        // compareAndSet from false means that the flag, once true, stays true even if other
        // requests finish later.
        RequestQueue.RequestFinishedListener<Object> listener = request -> answered.compareAndSet(false, request.getUrl().endsWith(address));
        AppServer.queue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(listener);
        waitFor(answered::get);
        // The listener is removed afterwards so that later waits don't see one left over from this
        // wait.
        AppServer.queue(RuntimeEnvironment.getApplication()).removeRequestFinishedListener(listener);
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Builds the next activity that the app started, as the system would. */
    static Activity next() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // get, unlike peek, removes the intent, so the following call waits for the activity
        // started after this one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Activity start() throws Exception {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
