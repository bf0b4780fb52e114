/*
 * Base for the app's Robolectric tests. Each test starts from a reseeded server and cleared
 * Constants statics. Screens are opened as Robolectric activities and followed through the intents
 * they start, and loopj answers are delivered by idling the main looper in waitFor. answer lets a
 * test point one Constants URL at its own HttpServer with a fixed code and body, which
 * putBackAnswers undoes. The sign-in helpers walk the real login screens from the splash screen.
 */
package com.us.vino22;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import bankserver.BankServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens against the bank server stand-in, started once on a free port before
 * Constants builds its URLs, and reseeded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BankTest {
    /**
     * Port 0 lets the system pick a free port, read back with port().
     */
    static final BankServer server = BankServer.start(0);

    static {
        System.setProperty("vino.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @Before
    public void resetState() {
        // Clearing these statics keeps one test's sign-in, bank list and bank IP from carrying
        // into the next.
        server.reset();
        Constants.User_Data = null;
        Constants.BANK_JSON_LIST = null;
        Constants.Bank_IP_Value = "";
        Constants.staff_Level = null;
        // A new empty object, since screens put values into the shared one.
        Constants.StaffParams = new RequestParams();
    }

    /** Constants' URLs that answer() moved, with their own values; put back after each test. */
    static final Map<String, String> MOVED = new HashMap<>();
    static final Map<String, HttpServer> ANSWERING = new HashMap<>();

    /**
     * Points the Constants URL of that name at a server here that answers every request with code
     * and body: answers that the stand-in never gives.
     */
    static void answer(String url, int code, String body) throws Exception {
        // Loopback only, port 0 for a free port, backlog 0 for the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // HttpServer takes -1 as no body; 0 would mean a body of unknown length, sent chunked.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        ANSWERING.put(url, http);
        // putIfAbsent keeps the first saved value when the same URL is answered twice in one test,
        // so the real address is the one put back.
        MOVED.putIfAbsent(url, (String) Constants.class.getField(url).get(null));
        // The path ends in the field's name, e.g. answer("StopChequeOrder", 206, "") gives the
        // loopback address with the new port and path /StopChequeOrder, so the request still shows
        // under that endpoint name.
        Constants.class.getField(url).set(null, "http://127.0.0.1:" + http.getAddress().getPort() + "/" + url);
    }

    @After
    public void putBackAnswers() throws Exception {
        for (Map.Entry<String, String> moved : MOVED.entrySet()) {
            Constants.class.getField(moved.getKey()).set(null, moved.getValue());
            // stop(0) closes the server without waiting for open exchanges.
            ANSWERING.get(moved.getKey()).stop(0);
        }
        MOVED.clear();
        ANSWERING.clear();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /**
     * Opens the screen that from started last, as it was started.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each start can be followed
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("nothing was started from " + from.getClass().getSimpleName());
        }
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /**
     * Idles the main looper, where loopj delivers answers, until done holds (10 s at most).
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Each round runs what is queued on the main looper, then sleeps 20 ms so loopj's
            // worker can finish; the deadline is checked before each round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs anything the callback queued after done became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForStart(final Activity from) throws Exception {
        // peek leaves the intent in place, so follow can still take it afterwards.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    static MainActivity signIn(String user, String password) throws Exception {
        CustomerLogin login = start();
        type(login, R.id.etBankID, "050");
        type(login, R.id.etUserName, user);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnSignIn);
        waitForStart(login);
        return follow(login, MainActivity.class);
    }

    static StaffMainActivity staffSignIn(String staffId, String password) throws Exception {
        CustomerLogin customer = start();
        click(customer, R.id.btnStaffLogin);
        StaffLogin login = follow(customer, StaffLogin.class);
        type(login, R.id.etBankID, "050");
        type(login, R.id.etStaffID, staffId);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnSignIn);
        waitForStart(login);
        return follow(login, StaffMainActivity.class);
    }

    /**
     * The launcher's way in: SplashScreen loads the banks and opens CustomerLogin.
     */
    static CustomerLogin start() throws Exception {
        SplashScreen splash = open(SplashScreen.class);
        waitForStart(splash);
        return follow(splash, CustomerLogin.class);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
    }
}
