// Stand-in for Firebase's FirebaseInstanceId: the instance id token that identifies this app
// install to the push host. The token is issued here, on first use, and kept in a
// SharedPreferences file of its own until a refresh replaces it.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The token of the app's install. getInstance() works anywhere in the app process: it reads the
 * token store of the running application.
 */
public class FirebaseInstanceId {
    private static final String PREFS_FILE = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(ActivityThread.currentApplication());
    }

    /** The current token; the first call issues one. */
    public String getToken() {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = issueToken();
        }
        return token;
    }

    /** Replaces the token with a newly issued one and returns it. */
    String issueToken() {
        String token = UUID.randomUUID().toString();
        prefs.edit().putString(KEY_TOKEN, token).commit();
        return token;
    }
}
