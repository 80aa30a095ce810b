/*
 * Tests the role screen against preferences written directly, as sign-in would leave them, so no
 * server runs. One test checks that each stored role gets a card in array order, and that tapping
 * a card stores that role's ids and opens its screen. The other checks that back asks before
 * leaving and that confirming goes to the home screen.
 */
package com.dalridor.mywmb.operator;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalridor.mywmb.operator.parent_app.ParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.dalridor.mywmb.operator.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The role choice a user with several roles reaches after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class RoleChoiceTest {

    /** What sign-in stores for 9000000001, who is driver 11, parent 21 and supervisor 31 of school 1. */
    static void signInWithThreeRoles() {
        setPref("MobileNumber", "9000000001");
        setPref("OperatorResponse", "["
                + "{\"Id\":11,\"SchoolId\":1,\"SchoolName\":\"Green Valley School\",\"MobileNumber\":\"9000000001\",\"OperatorType\":\"Driver\"},"
                + "{\"Id\":21,\"SchoolId\":1,\"SchoolName\":\"Green Valley School\",\"MobileNumber\":\"9000000001\",\"OperatorType\":\"Parent\"},"
                + "{\"Id\":31,\"SchoolId\":1,\"SchoolName\":\"Green Valley School\",\"MobileNumber\":\"9000000001\",\"OperatorType\":\"Supervisor\"}]");
        // Matches the three entries of the array above.
        setPref("OperatorLength", "3");
    }

    /** The role labels of the cards the screen shows. */
    static String labels(OperatorTypeActivity activity) {
        // Runs pending main-thread work so the list lays out its cards, since getChildCount counts
        // only cards already laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_Operatortype);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Labels are joined with commas, so the three cards give "Driver,Parent,Supervisor".
            labels.append(i > 0 ? "," : "").append(((TextView) list.getChildAt(i).findViewById(R.id.OperatorType)).getText());
        }
        return labels.toString();
    }

    @Test
    public void oneCardPerRoleAndATapOpensThatRole() {
        signInWithThreeRoles();
        OperatorTypeActivity activity = Robolectric.buildActivity(OperatorTypeActivity.class).setup().get();
        assertEquals("Driver,Parent,Supervisor", labels(activity));

        RecyclerView list = activity.findViewById(R.id.rv_Operatortype);
        // Child 1 is the second stored entry, the Parent one with Id 21 and SchoolId 1, which the
        // next asserts expect.
        list.getChildAt(1).findViewById(R.id.cardview).performClick();
        assertEquals(ParentActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("21", pref("ParentID"));
        assertEquals("1", pref("SchoolId"));
        // The role screen closes itself, so going back from ParentActivity does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksToExitAndYesGoesHome() {
        signInWithThreeRoles();
        OperatorTypeActivity activity = Robolectric.buildActivity(OperatorTypeActivity.class).setup().get();
        // Back shows a dialog instead of closing the screen at once.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's handling run before checking what was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
