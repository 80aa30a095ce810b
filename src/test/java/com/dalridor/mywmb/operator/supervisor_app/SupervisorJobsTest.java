/*
 * Drives the supervisor's screens under Robolectric against a local BackendServer. Each test first
 * plays the driver's side by posting tracking or breakdown calls, then builds BusDetailsList or
 * MapsActivitySupervisor and checks rows, toasts, started intents, dialogs and the views inside
 * the map fragment. A server is started before and stopped after every test. The screens fill in
 * only after the server replies, so checks wait with waitUntil instead of reading views right
 * after setup. Static helpers find list rows by their name text and map markers by their title
 * text.
 */
package com.dalridor.mywmb.operator.supervisor_app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalridor.mywmb.operator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

import static com.dalridor.mywmb.operator.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The supervisor's bus list (with breakdowns) and the live map of a running route.
 * A driver's app is played by posting tracking and breakdown calls to the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SupervisorJobsTest {

    private BackendServer server;

    /** The preferences of 9000000001 (driver, parent and supervisor) after choosing the supervisor role. */
    @Before
    public void signIn() throws Exception {
        server = startServer();
        grantPermissions();
        // Stores the server's own reply for this number; the same call also makes the server keep
        // a one-time code, which these tests never use.
        setPref("OperatorResponse", call("GetOperatorByMobileNumber?mobileNumber=9000000001", null));
        setPref("OperatorLength", "3");
        setPref("MobileNumber", "9000000001");
        setPref("OperatorType", "Supervisor");
        setPref("SupervisorID", "31");
        setPref("SchoolId", "1");
        setPref("SchoolName", "Green Valley School");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aRunningBusIsGreenAndOpensItsMapAStoppedOneToasts() throws Exception {
        // Starts session S101 on route 101, because IsRouteStarted is true and no session exists
        // yet; route 102 has no session, so only North Route counts as running.
        drive(101, 11, "S101", 18.51, 73.85, 1001);
        RecyclerView list = openList();
        View north = row(list, "North Route");
        // The cast requires the row's rowll background to be a ColorDrawable.
        assertEquals(ContextCompat.getColor(app(), R.color.green),
                ((ColorDrawable) north.findViewById(R.id.rowll).getBackground()).getColor());

        // With no running session, a tap only toasts and must not start any activity.
        row(list, "West Route").performClick();
        assertEquals("Bus is not Running", latestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        north.performClick();
        // The extras carry the route id, its name and the session id that the list received as
        // TrackingSession.
        Intent map = nextStartedActivity();
        assertEquals(MapsActivitySupervisor.class.getName(), map.getComponent().getClassName());
        assertEquals("101", map.getStringExtra("BusRoute_Id"));
        assertEquals("North Route", map.getStringExtra("Route_Name"));
        assertEquals("S101", map.getStringExtra("TrackingSession_Id"));
    }

    @Test
    public void aBreakdownTakesAReasonOfMoreThanFiveEncodedCharactersOrIsDismissed() throws Exception {
        drive(102, 12, "S102", 18.50, 73.81, 1101);
        // The DriverId must match route 102's driver, or driversRoute refuses the call; reporting
        // the breakdown also ends session S102.
        call("SetDriverRouteBreakdown", "{\"SchoolId\":\"1\",\"RouteId\":\"102\",\"DriverId\":\"12\","
                + "\"Latitude\":\"18.5\",\"Longitude\":\"73.81\",\"TrackingSession\":\"S102\"}");

        Dialog dialog = breakdownDialog(openList());
        // This reason must be refused before any reply comes back: the toast is checked at once
        // and the dialog stays open.
        sendReason(dialog, "a b c");
        assertEquals("Please Provide Reason of BreakDown", latestToast());
        assertTrue(dialog.isShowing());
        sendReason(dialog, "Flat tyre");
        // The server sends this text only while the breakdown is still open, and setting the
        // message does not close it.
        waitUntil(() -> "Breakdown reason sent".equals(latestToast()));
        assertFalse(dialog.isShowing());

        // the reason leaves the breakdown open; dismissing it clears it from the next list
        breakdownDialog(openList()).findViewById(R.id.negative_btn).performClick();
        // Dismissing sets the breakdown's Open to false, so openBreakdown finds none for route 102
        // and the next list reports IsBreakdown false.
        waitUntil(() -> "Breakdown dismissed".equals(latestToast()));
        assertEquals(View.GONE, row(openList(), "West Route").findViewById(R.id.break_down_icon).getVisibility());
    }

    @Test
    public void theMapDrawsTheTraceEachPollShowsTheEtaAndBackStopsPolling() throws Exception {
        drive(101, 11, "S101", 18.51, 73.85, 1001);
        // setup() creates, starts and resumes the activity before the map fragment's view is read.
        MapsActivitySupervisor map = openMap().get();
        ViewGroup mapView = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Waits for the first trace reply. The expected order follows markers(): Start, every stop
        // except the last, the bus titled with the route name, then the route's end point.
        waitUntil(() -> marker(mapView, "North Route") != null);
        assertEquals(Arrays.asList("Start", "Shivaji Nagar", "Model Colony", "Deccan Corner", "North Route",
                "Green Valley School"), titles(mapView));

        View eta = map.findViewById(R.id.btn_ETA);
        assertEquals(View.VISIBLE, eta.getVisibility());
        eta.performClick();
        // GetOperatorETA names the first stop in serial order that the session has not marked
        // arrived, so the expected name depends on the stop that drive() reached.
        waitUntil(() -> latestToast() != null && latestToast().startsWith("Model Colony in "));

        View bus = marker(mapView, "North Route");
        // Ten seconds of looper time lets the next poll run; a bus marker that is a different view
        // object shows that the map was redrawn.
        shadowOf(map.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> marker(mapView, "North Route") != null && marker(mapView, "North Route") != bus);

        map.onBackPressed();
        // Back starts the list screen instead of only finishing the map.
        assertEquals(BusDetailsList.class.getName(), nextStartedActivity().getComponent().getClassName());
        View last = marker(mapView, "North Route");
        // Looper time, a pause for any reply still in flight and a final idle must leave the very
        // same marker view, so no poll has redrawn the map.
        shadowOf(map.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(500);
        shadowOf(map.getMainLooper()).idle();
        assertSame(last, marker(mapView, "North Route"));
    }

    @Test
    public void requestThreadsStopWithTheirRepliesAndAClosedMapStopsPolling() throws Exception {
        drive(101, 11, "S101", 18.51, 73.85, 1001);
        // The request threads alive before any screen opens are the baseline for the later checks.
        Set<Thread> before = volleyThreads();
        openList();
        waitForVolleyThreadsToStop(before);

        ActivityController<MapsActivitySupervisor> map = openMap();
        ViewGroup mapView = (ViewGroup) map.get().getSupportFragmentManager().findFragmentById(R.id.map).getView();
        waitUntil(() -> marker(mapView, "North Route") != null);
        // The map's requests must also end their threads once their replies arrive.
        waitForVolleyThreadsToStop(before);

        map.pause().stop().destroy();
        // After destroy, no new request thread may appear during ten more seconds of looper time;
        // every thread seen later must already be in this set.
        Set<Thread> left = volleyThreads();
        shadowOf(map.get().getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(left.containsAll(volleyThreads()));
    }

    /** The map of route 101 as a tap on its running bus opens it. */
    private static ActivityController<MapsActivitySupervisor> openMap() {
        // The session id must match the one drive() used, because GetRouteTrace returns an empty
        // list for any other session or route.
        Intent intent = new Intent(app(), MapsActivitySupervisor.class).putExtra("BusRoute_Id", "101")
                .putExtra("Route_Name", "North Route").putExtra("TrackingSession_Id", "S101");
        return Robolectric.buildActivity(MapsActivitySupervisor.class, intent).setup();
    }

    private static RecyclerView openList() throws Exception {
        RecyclerView list = Robolectric.buildActivity(BusDetailsList.class).setup().get().findViewById(R.id.rv_buslist);
        // Waits until both route rows are laid out, since row() only searches the RecyclerView's
        // current children.
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        // A missing row fails the test here instead of returning null.
        throw new AssertionError("no row " + name);
    }

    private static Dialog breakdownDialog(RecyclerView list) {
        View icon = row(list, "West Route").findViewById(R.id.break_down_icon);
        // Checking that the icon is visible first makes a missing open breakdown fail at this
        // point.
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // The latest dialog Robolectric recorded is the one that this click opened.
        return ShadowDialog.getLatestDialog();
    }

    private static void sendReason(Dialog dialog, String reason) {
        ((EditText) dialog.findViewById(R.id.Edtmessage_err)).setText(reason);
        // The caller checks what the click leads to, whether a toast, a reply or the dialog
        // closing.
        dialog.findViewById(R.id.positive_btn).performClick();
    }

    public static List<String> titles(ViewGroup mapView) {
        List<String> titles = new ArrayList<>();
        // Every child of the map view is cast to TextView, and the titles keep the children's
        // order.
        for (int i = 0; i < mapView.getChildCount(); i++) {
            titles.add(((TextView) mapView.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    public static View marker(ViewGroup mapView, String title) {
        int i = titles(mapView).indexOf(title);
        // Returns the first child with that title, or null before it is drawn; tests compare this
        // view by identity to tell a redraw from no redraw.
        return i < 0 ? null : mapView.getChildAt(i);
    }

    /** Sends the position of a running route as the driver's app does every 10 s. */
    public static void drive(int routeId, int driverId, String session, double latitude, double longitude, int stopId) throws Exception {
        // StopId goes as a bare number and the other values as strings, which the server parses.
        // IsRouteStopped false keeps the session running, and a repeated call with the same
        // session only adds a trace point.
        call("UpdateDriverRouteTracking", "{\"SchoolId\":\"1\",\"RouteId\":\"" + routeId + "\",\"DriverId\":\"" + driverId
                + "\",\"TrackingSession\":\"" + session + "\",\"Latitude\":\"" + latitude + "\",\"Longitude\":\"" + longitude
                + "\",\"StopId\":" + stopId + ",\"IsStopArrived\":false,\"IsRouteStarted\":true,\"IsRouteStopped\":false}");
    }
}
