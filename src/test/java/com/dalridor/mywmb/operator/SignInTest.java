/*
 * Robolectric tests of LoginActivity against a test server that is started before each test and
 * stopped after it. requestCode types a number, presses Get OTP and waits until either the code
 * field appears or a new toast is shown. verify types the code, takes the intent LoginActivity
 * started for HttpService and runs that service's handleIntent directly. The tests then check
 * which screen was opened and which preferences were stored.
 */
package com.dalridor.mywmb.operator;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalridor.mywmb.operator.driver_app.DriverActivity;
import com.dalridor.mywmb.operator.services.HttpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.dalridor.mywmb.operator.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in by mobile number and the one-time code the server issues, checked by HttpService. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The server is kept in a field so tearDown can stop it; each test starts its own.
     */
    private BackendServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types the number and asks for a code; returns once the server has answered. */
    private void requestCode(String number) throws Exception {
        ((EditText) login.findViewById(R.id.et_MobileNumber)).setText(number);
        // The toast count is taken before the click so the wait can tell a new refusal toast from
        // older ones. Either outcome ends the wait, so one helper serves both accepted and refused
        // numbers.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_GetOtp).performClick();
        waitUntil(() -> login.findViewById(R.id.et_Otp).getVisibility() == View.VISIBLE || ShadowToast.shownToastCount() > toasts);
    }

    /** Types the code and lets the host run HttpService with it. */
    private void verify(String otp) throws Exception {
        ((EditText) login.findViewById(R.id.et_Otp)).setText(otp);
        login.findViewById(R.id.btn_VerifyOtp).performClick();
        // The started service intent must carry the typed code as its otp extra. handleIntent then
        // runs the service on the test thread.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(otp, service.getStringExtra("otp"));
        Robolectric.buildIntentService(HttpService.class, service).handleIntent();
    }

    @Test
    public void singleRoleNumberOpensItsScreen() throws Exception {
        requestCode("9000000002");
        // The number is stored as soon as a code is requested, before any verification.
        assertEquals("9000000002", pref("MobileNumber"));
        verify(printedOtp("9000000002"));
        Intent opened = nextStartedActivity();
        assertEquals(DriverActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", pref("DriverID"));
        assertEquals("1", pref("OperatorLength"));
    }

    @Test
    public void severalRoleNumberOpensTheRoleChoice() throws Exception {
        requestCode("9000000001");
        verify(printedOtp("9000000001"));
        Intent opened = nextStartedActivity();
        assertEquals(OperatorTypeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", pref("OperatorLength"));
    }

    @Test
    public void wrongCodeOpensNothing() throws Exception {
        requestCode("9000000002");
        String otp = printedOtp("9000000002");
        // The wrong code is always different from the issued one: 0000, or 1111 when 0000 is the
        // real code.
        verify(otp.equals("0000") ? "1111" : "0000");
        assertNull(startedActivityAfter(1500));
    }

    @Test
    public void unknownOrEmptyNumberIsRefused() throws Exception {
        // An empty number and an unregistered number each give their own toast, and the code field
        // stays GONE afterwards.
        requestCode("");
        assertEquals("Please enter mobile number", latestToast());
        requestCode("9999999999");
        assertEquals("Mobile number is not registered", latestToast());
        assertEquals(View.GONE, login.findViewById(R.id.et_Otp).getVisibility());
    }
}
