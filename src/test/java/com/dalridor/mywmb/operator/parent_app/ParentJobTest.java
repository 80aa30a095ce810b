/*
 * Robolectric tests of ParentActivity. signInAndOpen stores the preferences of a three-role
 * parent, taken from the server's own reply, has a driver run route 101 through drive, and opens
 * the screen. The controller is kept so tests can end the screen or rebuild it. The map fragment's
 * view is searched for markers by title. nextPollRedrawsTheBus advances the main looper by 10 s
 * and waits for a new North Route marker view. The tests cover drawn markers, the ETA button, a
 * child with no running bus, polling threads after destroy, and the exit dialog.
 */
package com.dalridor.mywmb.operator.parent_app;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.dalridor.mywmb.operator.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

import backend.BackendServer;

import static com.dalridor.mywmb.operator.AppTestSupport.*;
import static com.dalridor.mywmb.operator.supervisor_app.SupervisorJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A parent follows the selected child's bus while a driver runs the child's route (101). */
@RunWith(RobolectricTestRunner.class)
public class ParentJobTest {

    private BackendServer server;
    private ActivityController<ParentActivity> controller;
    private ParentActivity parent;
    private ViewGroup mapView;

    /** The preferences of 9000000001 after choosing the parent role; the device is at 18.52, 73.86. */
    @Before
    public void signInAndOpen() throws Exception {
        server = startServer();
        grantPermissions();
        setLocation(18.52, 73.86);
        // OperatorResponse is the server's own answer for this number, so it matches what sign-in
        // would store.
        setPref("OperatorResponse", call("GetOperatorByMobileNumber?mobileNumber=9000000001", null));
        setPref("OperatorLength", "3");
        setPref("MobileNumber", "9000000001");
        setPref("OperatorType", "Parent");
        setPref("ParentID", "21");
        setPref("SchoolId", "1");
        setPref("SchoolName", "Green Valley School");
        // drive runs before the screen opens, so the first poll already finds route 101 running.
        drive(101, 11, "S101", 18.51, 73.85, 1001);
        open();
    }

    private void open() {
        controller = Robolectric.buildActivity(ParentActivity.class).setup();
        parent = controller.get();
        // mapView is the map fragment's root view, which marker and titles search.
        mapView = (ViewGroup) parent.getSupportFragmentManager().findFragmentById(R.id.parentmap).getView();
    }

    /** Runs the next 10 s poll and waits until it has redrawn the bus. */
    private void nextPollRedrawsTheBus() throws Exception {
        View bus = marker(mapView, "North Route");
        shadowOf(parent.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The marker must exist and must be a different View object from the one before. That
        // shows the poll replaced it rather than the old marker remaining.
        waitUntil(() -> marker(mapView, "North Route") != null && marker(mapView, "North Route") != bus);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theChildsBusIsDrawnEachPollWithTheChildsStopAndTheEta() throws Exception {
        // once connected, the camera moves to the device's last location (the trace's own move waits 1 s)
        Fragment map = parent.getSupportFragmentManager().findFragmentById(R.id.parentmap);
        // A one-element array lets the lambda hand out the camera target. The assertions right
        // after it require getMapAsync to have called back already.
        LatLng[] camera = new LatLng[1];
        ((SupportMapFragment) map).getMapAsync(googleMap -> camera[0] = googleMap.getCameraPosition().target);
        assertEquals(18.52, camera[0].latitude, 1e-9);
        assertEquals(73.86, camera[0].longitude, 1e-9);

        waitUntil(() -> marker(mapView, "North Route") != null);
        Spinner children = parent.findViewById(R.id.spnStudentlist);
        assertEquals(Arrays.asList("AARAV SHARMA", "DIYA SHARMA"),
                Arrays.asList(children.getItemAtPosition(0), children.getItemAtPosition(1)));
        // The expected titles are the route's stops, the selected child's stop prefixed with the
        // child's name, the bus as North Route, and the school, in the order titles returns them.
        assertEquals(Arrays.asList("Start", "Shivaji Nagar", "Model Colony", "Aarav Sharma: Deccan Corner",
                "North Route", "Green Valley School"), titles(mapView));

        nextPollRedrawsTheBus();

        // ETA is visible once the bus is drawn, and pressing it gives a toast that starts with the
        // child's stop name.
        View eta = parent.findViewById(R.id.btn_ETA);
        assertEquals(View.VISIBLE, eta.getVisibility());
        eta.performClick();
        waitUntil(() -> latestToast() != null && latestToast().startsWith("Deccan Corner in "));
    }

    @Test
    public void aChildWhoseBusIsNotRunningGetsAToastAndAnEmptyMap() throws Exception {
        waitUntil(() -> marker(mapView, "North Route") != null);
        ((Spinner) parent.findViewById(R.id.spnStudentlist)).setSelection(1);
        // After the second child is selected, the toast appears, every view is removed from the
        // map and ETA is hidden.
        waitUntil(() -> "Bus is not Running".equals(latestToast()));
        assertEquals(0, mapView.getChildCount());
        assertEquals(View.GONE, parent.findViewById(R.id.btn_ETA).getVisibility());
    }

    @Test
    public void eachPollsThreadsStopWithItsReplyAndPollingStopsWithTheScreen() throws Exception {
        waitUntil(() -> marker(mapView, "North Route") != null);
        // The Volley threads present before the poll are captured so waitForVolleyThreadsToStop
        // can check that the poll's own threads end.
        Set<Thread> before = volleyThreads();
        nextPollRedrawsTheBus();
        waitForVolleyThreadsToStop(before);

        controller.pause().stop().destroy();
        // After destroy the thread set is taken again. Another 10 s of looper time must add no
        // thread outside that set, which shows no poll ran.
        Set<Thread> left = volleyThreads();
        shadowOf(parent.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(left.containsAll(volleyThreads()));
    }

    @Test
    public void answeringNoToTheExitQuestionKeepsTheMapUpdating() throws Exception {
        // The screen is rebuilt with OperatorLength 1 before Back, so Back shows the exit question
        // that this test answers.
        controller.pause().stop().destroy();
        setPref("OperatorLength", "1");
        open();
        waitUntil(() -> marker(mapView, "North Route") != null);
        // After No, the next poll still redraws the bus, so polling continues.
        parent.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nextPollRedrawsTheBus();
    }
}
