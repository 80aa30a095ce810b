/*
 * Checks push handling by building the app's two push services with Robolectric and handing each
 * an intent shaped as the push host sends it. The results are then read from the notification
 * manager and the preferences. A notification message must post exactly one notification that
 * opens Splash with the app's own sound. A data-only message must post none, and a token refresh
 * must store the current token under UpdateToken.
 */
package com.dalridor.mywmb.operator;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalridor.mywmb.operator.fcmmethod.MyFirebaseInstanceIdService;
import com.dalridor.mywmb.operator.fcmmethod.MyFirebaseInstanceMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.dalridor.mywmb.operator.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and token refreshes, delivered as the push host delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Delivers one message to the app's messaging service; body null means a data-only message. */
    private List<Notification> deliver(String body) {
        // Sent from the route-101 topic with RouteId 101 as data; only the notification body
        // differs between the tests.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra(FirebaseMessagingService.EXTRA_FROM, "/topics/route-101")
                .putExtra("RouteId", "101");
        if (body != null) {
            message.putExtra(FirebaseMessagingService.EXTRA_NOTIFICATION_BODY, body);
        }
        // The notifications are read right after startCommand with no looper run, so the service
        // must post during that call.
        Robolectric.buildService(MyFirebaseInstanceMessagingService.class, message).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aNotificationMessageIsShownAndOpensSplash() {
        List<Notification> posted = deliver("The bus has left Kothrud Depot");
        // Exactly one, so a single message must not post twice.
        assertEquals(1, posted.size());
        assertEquals("The bus has left Kothrud Depot", shadowOf(posted.get(0)).getContentText());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), opens.getComponent().getClassName());
        // the app's own sound plays, not the system default
        assertEquals(Uri.parse("android.resource://" + app().getPackageName() + "/raw/notification_sound"), posted.get(0).sound);
        // Masking with DEFAULT_SOUND must give 0, because with that bit set the system default
        // sound is used instead of the sound URI.
        assertEquals(0, posted.get(0).defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void aDataOnlyMessagePostsNothing() {
        assertTrue(deliver(null).isEmpty());
    }

    @Test
    public void aRefreshedTokenIsStored() {
        Intent refresh = new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT);
        Robolectric.buildService(MyFirebaseInstanceIdService.class, refresh).create().startCommand(0, 1);
        // Checked first because pref returns "" for an unset key, which the equality below could
        // otherwise match if the token were empty.
        assertFalse(pref("UpdateToken").isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), pref("UpdateToken"));
    }
}
