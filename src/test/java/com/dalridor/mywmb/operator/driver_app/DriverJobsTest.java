/*
 * Robolectric tests that walk the driver flows against a test server. home builds DriverActivity
 * from stored sign-in preferences, and block finds the Map route and Live route entries by their
 * position. open builds each screen from the intent the previous screen started, so the helpers
 * must be called in the order the app navigates. The map tests click a stop's direction icon and
 * compare the stop's server coordinates before and after. The live tests start a route, then read
 * toasts, row backgrounds, the screen's SQLite table and the supervisor's route list. Time-driven
 * behaviour is advanced by idling the main looper.
 */
package com.dalridor.mywmb.operator.driver_app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.driver_app.live_app.LiveRouteDetails;
import com.dalridor.mywmb.operator.driver_app.live_app.ShowLiveRouteStopDetails;
import com.dalridor.mywmb.operator.driver_app.map_app.MapRouteDetails;
import com.dalridor.mywmb.operator.driver_app.map_app.ShowMapRouteStopDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

import static com.dalridor.mywmb.operator.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's home, mapping a route's stops and running a live route. */
@RunWith(RobolectricTestRunner.class)
public class DriverJobsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Stores what sign-in stores for a driver with one role and opens the home once the school lookup answered. */
    private DriverActivity home(String number, String id, String schoolId, String schoolName) throws Exception {
        // Id and SchoolId are spliced in unquoted, so they must be numeric text for the JSON to
        // stay valid.
        String entry = "{\"Id\":" + id + ",\"SchoolId\":" + schoolId + ",\"SchoolName\":\"" + schoolName
                + "\",\"MobileNumber\":\"" + number + "\",\"OperatorType\":\"Driver\"}";
        setPref("OperatorResponse", "[" + entry + "]");
        setPref("OperatorLength", "1");
        setPref("MobileNumber", number);
        setPref("DriverID", id);
        setPref("SchoolId", schoolId);
        setPref("SchoolName", schoolName);
        setPref("OperatorType", "Driver");
        DriverActivity home = Robolectric.buildActivity(DriverActivity.class).setup().get();
        // No test clicks anything before DriverId is non-null, so every click happens once the
        // home knows its driver.
        waitUntil(() -> home.DriverId != null);
        return home;
    }

    /** The home's Map route (1) or Live route (2) block, laid out below the school spinner. */
    private static View block(DriverActivity home, int below) {
        // The blocks are found by their position in the spinner's parent LinearLayout. Reordering
        // that layout's children would make block return a different view.
        View spinner = home.findViewById(R.id.Spn_schoolname);
        LinearLayout screen = (LinearLayout) spinner.getParent();
        return screen.getChildAt(screen.indexOfChild(spinner) + below);
    }

    /** Starts the screen the app started, as the app would. */
    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        // The class is asserted before the screen is built, so a wrong navigation fails at this
        // point.
        Intent intent = nextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the first card of a route list once the server's routes are shown. */
    private static void clickFirstRoute(Activity list, int listId) throws Exception {
        RecyclerView routes = list.findViewById(listId);
        // The list is filled from the server after the screen is created, so the wait is for at
        // least one card.
        waitUntil(() -> routes.getChildCount() > 0);
        routes.getChildAt(0).findViewById(R.id.cardview).performClick();
    }

    /** The entry with the given id in a list the server gives through its HTTP API. */
    private static JSONObject entry(String call, String key, int id) throws Exception {
        // call with a null second argument gives the list as JSON text. The loop returns the first
        // entry whose key equals the id, and null when no entry matches.
        JSONArray list = new JSONArray(call(call, null));
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt(key) == id) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject stop1101() throws Exception {
        return entry("GetDriverMapRouteStop?routeId=102", "Id", 1101);
    }

    /** Route 102 as its supervisor's bus list gets it. */
    private static JSONObject supervisedRoute102() throws Exception {
        return entry("GetSupervisorLiveRoute?supervisorId=31", "RouteId", 102);
    }

    private static void tick() {
        // Moves the main looper's clock forward 10 s and runs every task posted within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static String message(Dialog dialog) {
        // Reads the app's own dialog layout through message_err, not an AlertDialog message.
        return ((TextView) dialog.findViewById(R.id.message_err)).getText().toString();
    }

    @Test
    public void homeResolvesTheDriverAndOpensBothRouteLists() throws Exception {
        DriverActivity home = home("9000000002", "12", "1", "Green Valley School");
        // The spinner shows the stored school name as selected, and each block click starts its
        // own route list screen.
        assertEquals("Green Valley School", ((Spinner) home.findViewById(R.id.Spn_schoolname)).getSelectedItem());
        block(home, 1).performClick();
        assertEquals(MapRouteDetails.class.getName(), nextStartedActivity().getComponent().getClassName());
        block(home, 2).performClick();
        assertEquals(LiveRouteDetails.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void driverWithoutRoutesGetsTheNoRouteDialog() throws Exception {
        // Driver 13 at school 2 gets a dialog from each block instead of a new screen, and nothing
        // is started.
        DriverActivity home = home("9000000003", "13", "2", "Riverside Public School");
        block(home, 1).performClick();
        // The dialog comes only after the server's reply. Requiring message_err to exist skips any
        // earlier dialog with a different layout.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message_err) != null);
        assertEquals(home.getString(R.string.nomaprouteassign), message(ShadowDialog.getLatestDialog()));
        // The first dialog is dismissed with its positive button before the Live route click.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        block(home, 2).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(home.getString(R.string.noliveroute), message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Home, Map route, the route's card, then the first stop's direction icon and its 10 s wait. */
    private ShowMapRouteStopDetails mapFirstStop() throws Exception {
        block(home("9000000002", "12", "1", "Green Valley School"), 1).performClick();
        clickFirstRoute(open(MapRouteDetails.class), R.id.rv_maproute);
        ShowMapRouteStopDetails stops = open(ShowMapRouteStopDetails.class);
        RecyclerView rows = stops.findViewById(R.id.rv_showmaproute_list);
        // Waits for all three stop rows of the first route to be filled from the server.
        waitUntil(() -> rows.getChildCount() == 3);
        // Toasts are cleared so the checks below see only what the direction click produces.
        ShadowToast.reset();
        rows.getChildAt(0).findViewById(R.id.imgdirection).performClick();
        // Idling 9 s with no toast, then one more second, bounds the action to after 9 s.
        // mappingWithoutALocationSendsNothing reads its toast right after this helper returns, so
        // the action must also have run by 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(latestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return stops;
    }

    @Test
    public void mappingAStopSavesTheDevicePositionOnTheServer() throws Exception {
        // The location is set before any screen is built. After the success toast, the server's
        // stop 1101 holds this latitude and longitude to within 1e-9.
        setLocation(18.4991, 73.8093);
        ShowMapRouteStopDetails stops = mapFirstStop();
        waitUntil(() -> "Route Mapped Successfully".equals(latestToast()));
        assertEquals(18.4991, stop1101().getDouble("Latitude"), 1e-9);
        assertEquals(73.8093, stop1101().getDouble("Longitude"), 1e-9);
        // The back control is the last child of the list's parent layout. Like Back, it returns to
        // MapRouteDetails.
        LinearLayout screen = (LinearLayout) stops.findViewById(R.id.rv_showmaproute_list).getParent();
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        assertEquals(MapRouteDetails.class.getName(), nextStartedActivity().getComponent().getClassName());
        stops.onBackPressed();
        assertEquals(MapRouteDetails.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mappingWithoutALocationSendsNothing() throws Exception {
        // No location is set in this test. The stop's JSON is captured first, so the final
        // comparison proves the server copy did not change.
        String before = stop1101().toString();
        mapFirstStop();
        assertEquals("Your location is not available, please try again.", latestToast());
        // The short sleep and the idle give any late request or toast time to appear before the
        // second checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your location is not available, please try again.", latestToast());
        assertEquals(before, stop1101().toString());
    }

    /** Home, Live route, the route's card: the stop screen with its rows filled. */
    private ShowLiveRouteStopDetails liveStops() throws Exception {
        block(home("9000000002", "12", "1", "Green Valley School"), 2).performClick();
        clickFirstRoute(open(LiveRouteDetails.class), R.id.rv_liveroute);
        ShowLiveRouteStopDetails stops = open(ShowLiveRouteStopDetails.class);
        // Stop rows are added as children of llParent, so the wait is for all three.
        waitUntil(() -> ((LinearLayout) stops.findViewById(R.id.llParent)).getChildCount() == 3);
        return stops;
    }

    /** Start, the server's go-ahead, then Yes on the confirm dialog: the first tick is sent at once. */
    private static void start(ShowLiveRouteStopDetails stops) throws Exception {
        stops.findViewById(R.id.Start).performClick();
        // The confirm dialog appears only after the server answers the Start press. Its message is
        // checked so a different dialog is not confirmed by mistake.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(stops.getString(R.string.confirmationstart), message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
    }

    /** The stop's IsArrived in the screen's SQLite table. */
    private static String arrived(ShowLiveRouteStopDetails stops, String stopId) {
        // Opens the same WMB.db file the screen writes and closes it in finally. IsArrived is read
        // as text, and null means the stop has no row.
        SQLiteDatabase db = stops.openOrCreateDatabase("WMB.db", 0, null);
        try (Cursor c = db.rawQuery("SELECT IsArrived FROM GetDriverLiveRouteStopTABLE WHERE STOPID = ?", new String[]{stopId})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    private static boolean green(ShowLiveRouteStopDetails stops, int stopId) {
        View row = stops.findViewById(stopId);
        // A row counts as green only when its background is a ColorDrawable of R.color.green; any
        // other drawable counts as not green.
        return row.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) row.getBackground()).getColor() == stops.getResources().getColor(R.color.green);
    }

    @Test
    public void runningALiveRouteTracksItAndStopEndsIt() throws Exception {
        // At 18.53, 73.84 the first update toasts the first stop's status beginning "Kothrud Depot
        // is ". The tests set at 18.50, 73.81 get "Reached" instead.
        setLocation(18.5300, 73.8400);
        ShowLiveRouteStopDetails stops = liveStops();
        assertEquals("false", arrived(stops, "1101"));
        start(stops);
        // Starting pins the screen in lock task mode, and the supervisor's list shows the route as
        // started. Stop followed by Yes unpins the screen, returns to LiveRouteDetails and clears
        // that flag.
        assertTrue(shadowOf(stops).isLockTask());
        waitUntil(() -> latestToast() != null && latestToast().startsWith("Kothrud Depot is "));
        assertTrue(supervisedRoute102().getBoolean("IsRouteStarted"));
        stops.findViewById(R.id.Stop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertFalse(shadowOf(stops).isLockTask());
        assertEquals(LiveRouteDetails.class.getName(), nextStartedActivity().getComponent().getClassName());
        waitUntil(() -> "Route stopped".equals(latestToast()));
        assertFalse(supervisedRoute102().getBoolean("IsRouteStarted"));
    }

    @Test
    public void rotatingARunningRouteEndsItsUpdatesAndFreesTheHomeKey() throws Exception {
        setLocation(18.5300, 73.8400);
        ShowLiveRouteStopDetails stops = liveStops();
        start(stops);
        waitUntil(() -> latestToast() != null && latestToast().startsWith("Kothrud Depot is "));
        // The ETA reply for the route's tracking session is taken as a baseline. If the reply is
        // unchanged after the recreate, a new location and a 10 s tick, no update was sent.
        String eta = "GetOperatorETA?routeId=102&trackingSession=" + supervisedRoute102().getString("TrackingSession");
        String before = call(eta, null);
        // recreate() rebuilds the activity as a configuration change would, and lock task mode is
        // off afterwards.
        stops.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(stops).isLockTask());
        setLocation(18.5000, 73.8100);
        tick();
        // The sleep gives any request from the tick time to reach the server before the
        // comparison.
        Thread.sleep(500);
        assertEquals(before, call(eta, null));
    }

    @Test
    public void reachingAStopMarksItAndMovesToTheNext() throws Exception {
        // Here the first update reports the first stop as reached, turns its row green and sets
        // IsArrived to true for that stop only. After a 10 s tick the next stop is reported, and
        // its row stays not green.
        setLocation(18.5000, 73.8100);
        ShowLiveRouteStopDetails stops = liveStops();
        start(stops);
        waitUntil(() -> "Reached Kothrud Depot".equals(latestToast()));
        assertTrue(green(stops, 1101));
        assertEquals("true", arrived(stops, "1101"));
        assertEquals("false", arrived(stops, "1102"));
        tick();
        waitUntil(() -> latestToast().startsWith("Karve Road is "));
        assertFalse(green(stops, 1102));
    }

    @Test
    public void backIsRefusedWhileRunningAndASecondStartIsRefused() throws Exception {
        setLocation(18.5000, 73.8100);
        ShowLiveRouteStopDetails running = liveStops();
        start(running);
        waitUntil(() -> "Reached Kothrud Depot".equals(latestToast()));
        // While a route is running, Back only shows a toast and starts nothing.
        running.onBackPressed();
        assertEquals("Can not go Back ", latestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A second screen for route 102 is built from a hand-made intent. Its Start press is
        // refused with the "already running" toast. No new dialog appears, which the test shows by
        // the latest dialog being the same object as before the click.
        Intent again = new Intent(app(), ShowLiveRouteStopDetails.class).putExtra("Route_Id", "102").putExtra("Route_name", "West Route");
        ShowLiveRouteStopDetails second = Robolectric.buildActivity(ShowLiveRouteStopDetails.class, again).setup().get();
        Dialog confirm = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.Start).performClick();
        waitUntil(() -> "This route is already running".equals(latestToast()));
        assertEquals(confirm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void breakDownIsReportedToTheSupervisor() throws Exception {
        setLocation(18.5000, 73.8100);
        ShowLiveRouteStopDetails stops = liveStops();
        start(stops);
        waitUntil(() -> "Reached Kothrud Depot".equals(latestToast()));
        // Breakdown followed by Yes returns to the route list. The supervisor's entry then shows
        // IsBreakdown and no longer shows IsRouteStarted. The breakdown flag is waited for because
        // it arrives through the server.
        stops.findViewById(R.id.BreakDown).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertEquals(LiveRouteDetails.class.getName(), nextStartedActivity().getComponent().getClassName());
        waitUntil(() -> supervisedRoute102().getBoolean("IsBreakdown"));
        assertFalse(supervisedRoute102().getBoolean("IsRouteStarted"));
    }
}
