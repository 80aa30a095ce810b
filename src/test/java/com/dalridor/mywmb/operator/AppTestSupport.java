package com.dalridor.mywmb.operator;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;
import com.dalridor.mywmb.operator.webservices.RestClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the tests share: the server replacement on a free port, what the user and the device
 * give the app (permissions, preferences, a location), and waiting for the server's replies,
 * which arrive on the main looper from worker threads.
 */
public final class AppTestSupport {

    static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private static PrintStream teed;

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the server replacement on a free port and points the app at it. */
    public static BackendServer startServer() throws Exception {
        if (System.out != teed) {
            teed = new PrintStream(new TeeStream(console, System.out), true);
            System.setOut(teed);
        }
        BackendServer server = new BackendServer(0);
        RestClient.ROOT = server.start();
        return server;
    }

    /** The last one-time code the server printed for the number. */
    static String printedOtp(String mobileNumber) {
        Matcher m = Pattern.compile("OTP for " + mobileNumber + ": (\\d+)").matcher(console.toString());
        String otp = null;
        while (m.find()) {
            otp = m.group(1);
        }
        return otp;
    }

    /** A call to the server replacement: GET when there is no body, else POST of the JSON body. */
    public static String call(String method, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(RestClient.ROOT + "Operator/" + method).openConnection();
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
            return reply.useDelimiter("\\A").next();
        }
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    public static String pref(String key) {
        return UtilitySharedPreferences.getPrefs(app(), key);
    }

    public static void setPref(String key, String value) {
        UtilitySharedPreferences.setPrefs(app(), key, value);
    }

    /** Places the device at the given position, as its GPS would. */
    public static void setLocation(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(location);
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStartedActivity() throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Lets the main looper run for a while and returns the next started activity, or null. */
    static Intent startedActivityAfter(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The Volley dispatcher threads running now: each request queue starts five. */
    public static Set<Thread> volleyThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher)) {
                threads.add(thread);
            }
        }
        return threads;
    }

    /** Waits until the Volley threads started since {@code before} have all stopped. */
    public static void waitForVolleyThreadsToStop(Set<Thread> before) throws Exception {
        waitUntil(() -> {
            Set<Thread> started = volleyThreads();
            started.removeAll(before);
            return started.isEmpty();
        });
    }

    /** Copies what the server prints to the console so a test can read the one-time code. */
    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream copy, out;

        TeeStream(java.io.OutputStream copy, java.io.OutputStream out) {
            this.copy = copy;
            this.out = out;
        }

        @Override
        public void write(int b) throws java.io.IOException {
            copy.write(b);
            out.write(b);
        }
    }
}
