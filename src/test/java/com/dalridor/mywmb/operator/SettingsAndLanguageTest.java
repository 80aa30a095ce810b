/*
 * Robolectric tests of the driver home screen's settings dialog, its language dialog and its exit
 * paths. Before each test a test server is started, permissions are granted and a fixed location
 * is set. driverHome writes the shared preferences that sign-in would leave and builds
 * DriverActivity. openSettings clicks the floating button and takes the newest dialog, and
 * setLanguage goes on from there to the language dialog. The assertions read back preferences,
 * toasts and the intents the application recorded as started. Because both helpers take
 * ShadowDialog.getLatestDialog(), the click just before must be the one that shows the dialog they
 * expect.
 */
package com.dalridor.mywmb.operator;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.dalridor.mywmb.operator.driver_app.DriverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.dalridor.mywmb.operator.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the driver home: the settings dialog, the language dialog and leaving. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndLanguageTest {

    /**
     * Every test builds its screen only after these three steps, so the server, the granted
     * permissions and the location are all in place before DriverActivity is created.
     */
    @Before
    public void setUp() throws Exception {
        startServer();
        grantPermissions();
        setLocation(18.5, 73.81);
    }

    /**
     * The driver home as sign-in leaves it: driver 12 (9000000002, one role), or driver 11 chosen
     * on the role choice of 9000000001 (three roles).
     */
    private DriverActivity driverHome(boolean severalRoles) {
        // The several-roles branch reuses the shared three-role sign-in and only stores driver id
        // 11 as the chosen role. The single-role branch writes each key itself, including a
        // one-element OperatorResponse array with numeric Id 12 and an OperatorLength of 1.
        if (severalRoles) {
            RoleChoiceTest.signInWithThreeRoles();
            setPref("DriverID", "11");
        } else {
            setPref("MobileNumber", "9000000002");
            setPref("OperatorResponse", "[{\"Id\":12,\"SchoolId\":1,\"SchoolName\":\"Green Valley School\",\"MobileNumber\":\"9000000002\",\"OperatorType\":\"Driver\"}]");
            setPref("OperatorLength", "1");
            setPref("DriverID", "12");
            setPref("OperatorType", "Driver");
        }
        // Both branches end with school 1, so the home is built with the same school whichever
        // role path was taken.
        setPref("SchoolId", "1");
        setPref("SchoolName", "Green Valley School");
        // setup() takes the activity through create, start and resume, so the returned home
        // already has its views and click handlers in place.
        return Robolectric.buildActivity(DriverActivity.class).setup().get();
    }

    /**
     * The latest dialog is read straight after the click without idling the looper, so this relies
     * on the BRK_float click showing the settings dialog at once. A dialog shown in between would
     * be returned instead.
     */
    private Dialog openSettings(DriverActivity activity) {
        activity.findViewById(R.id.BRK_float).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the language dialog from the settings, picks the radio button (if any) and presses Set. */
    private Dialog setLanguage(DriverActivity activity, int radio) {
        openSettings(activity).findViewById(R.id.tv_changelang).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A radio of 0 means no language is picked; setWithNoLanguageChosenDoesNothing uses it to
        // press Set on an empty choice.
        if (radio != 0) {
            dialog.findViewById(radio).performClick();
        }
        dialog.findViewById(R.id.set).performClick();
        // The language dialog is returned, not the settings dialog, so callers can check whether
        // Set closed it.
        return dialog;
    }

    @Test
    public void pushSwitchStartsOnWhenUnsetAndTheServerRecordsEachChange() throws Exception {
        // The switch starts checked although isPushChecked was never stored, so an unset value
        // counts as on.
        SwitchCompat push = openSettings(driverHome(false)).findViewById(R.id.switchButton_PushNotification);
        assertTrue(push.isChecked());

        // Each click writes the preference at once, so it is asserted directly. The toast is
        // waited for because it follows the server's reply.
        push.performClick();
        assertEquals("false", pref("isPushChecked"));
        waitUntil(() -> "Push notifications turned off".equals(latestToast()));
        push.performClick();
        assertEquals("true", pref("isPushChecked"));
        waitUntil(() -> "Push notifications turned on".equals(latestToast()));
    }

    @Test
    public void gpsSwitchOffersLocationSettingsAndFaqAboutOpenTheBrowser() {
        DriverActivity activity = driverHome(false);
        Dialog settings = openSettings(activity);
        // Clicking the GPS switch closes the settings dialog and shows an AlertDialog whose
        // positive button leads to the system location settings.
        settings.findViewById(R.id.switchButton_locator_service).performClick();
        assertFalse(settings.isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button, so the started
        // intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());

        // Settings is opened afresh before each link. FAQ starts an ACTION_VIEW intent on
        // R.string.faq_url, and About Us starts an intent whose data is R.string.wbm_url.
        openSettings(activity).findViewById(R.id.tv_FAQ).performClick();
        Intent faq = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.faq_url)), faq.getData());
        openSettings(activity).findViewById(R.id.tv_AboutUs).performClick();
        assertEquals(Uri.parse(activity.getString(R.string.wbm_url)), shadowOf(app()).getNextStartedActivity().getData());
    }

    @Test
    public void hindiAndBackToEnglishRestartTheScreenAndRelabelTheRoleChoice() {
        // The three-role sign-in is used so the role choice screen has labels to compare. Choosing
        // Hindi stores "hi", finishes the home and starts a new DriverActivity. A freshly built
        // OperatorTypeActivity then shows the role labels in Hindi.
        DriverActivity activity = driverHome(true);
        setLanguage(activity, R.id.radio_hindi);
        assertEquals("hi", pref("lang"));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(app()).getNextStartedActivity();
        assertEquals(DriverActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("चालक,अभिभावक,पर्यवेक्षक",
                RoleChoiceTest.labels(Robolectric.buildActivity(OperatorTypeActivity.class).setup().get()));

        // The restart intent is fed into a new DriverActivity, as the system would relaunch it,
        // and its title then reads in Hindi. Switching back to English stores "eng", not "en", and
        // the role choice relabels to Driver, Parent, Supervisor.
        DriverActivity restarted = Robolectric.buildActivity(DriverActivity.class, restart).setup().get();
        assertEquals("स्कूल बस", ((TextView) restarted.findViewById(R.id.ActivityTitleTV)).getText().toString());
        setLanguage(restarted, R.id.radio_english);
        assertEquals("eng", pref("lang"));
        assertEquals(DriverActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Driver,Parent,Supervisor",
                RoleChoiceTest.labels(Robolectric.buildActivity(OperatorTypeActivity.class).setup().get()));
    }

    @Test
    public void setWithNoLanguageChosenDoesNothing() {
        DriverActivity activity = driverHome(false);
        // Pressing Set with no radio chosen leaves the dialog open, keeps lang empty, starts
        // nothing and keeps the home running.
        Dialog dialog = setLanguage(activity, 0);
        assertTrue(dialog.isShowing());
        assertEquals("", pref("lang"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void severalRolesLeaveToTheRoleChoiceByMenuAndBack() {
        DriverActivity activity = driverHome(true);
        // With more than one role, both the menu logout button and Back lead to
        // OperatorTypeActivity.
        activity.findViewById(R.id.menuButtonlogoutImageView).performClick();
        assertEquals(OperatorTypeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second home is built for the Back case because the first one is already finishing.
        driverHome(true).onBackPressed();
        assertEquals(OperatorTypeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneRoleConfirmsAndGoesHome() {
        DriverActivity activity = driverHome(false);
        // With one role, Back starts nothing by itself and shows a confirm dialog instead.
        activity.onBackPressed();
        assertNull(shadowOf(app()).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, idling runs the posted work, which starts the launcher home
        // (CATEGORY_HOME) and finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
