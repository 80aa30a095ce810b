// Stand-in for Firebase's FirebaseMessagingService: the service the push host starts with each
// message. An intent with action MESSAGING_EVENT becomes a RemoteMessage built from its extras.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses override onMessageReceived. A message is delivered by starting the service with an
 * intent whose action is ACTION_MESSAGING_EVENT: the string extra EXTRA_FROM is the sender, the
 * presence of EXTRA_NOTIFICATION_BODY (its value may be null) makes a notification part with that
 * body, and every other string extra is an entry of getData(). Intents with any other action, or
 * none, are ignored. The service stops itself once the intent is handled.
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_NOTIFICATION_BODY = "notification_body";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(toRemoteMessage(intent));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called on the main thread for each message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    private static RemoteMessage toRemoteMessage(Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Map<String, String> data = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!key.equals(EXTRA_FROM) && !key.equals(EXTRA_NOTIFICATION_BODY) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        RemoteMessage.Notification notification = null;
        if (extras.containsKey(EXTRA_NOTIFICATION_BODY)) {
            notification = new RemoteMessage.Notification(extras.getString(EXTRA_NOTIFICATION_BODY));
        }
        return new RemoteMessage(extras.getString(EXTRA_FROM), data, notification);
    }
}
