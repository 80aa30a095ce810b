// Stand-in for Firebase's FirebaseInstanceIdService: the service the push host starts when it has
// issued the app a new instance id token. An intent with action INSTANCE_ID_EVENT issues a new
// token and then calls onTokenRefresh().
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Subclasses override onTokenRefresh and read the new token from FirebaseInstanceId. Intents with
 * any other action, or none, are ignored. The service stops itself once the intent is handled.
 */
public class FirebaseInstanceIdService extends Service {
    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            FirebaseInstanceId.getInstance().issueToken();
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called on the main thread after a new token has been issued. */
    public void onTokenRefresh() {
    }
}
