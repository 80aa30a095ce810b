/*
 * When Firebase issues a new device token, onTokenRefresh fetches it from FirebaseInstanceId, logs
 * it, and stores it through UtilitySharedPreferences under the key "UpdateToken".
 */
package com.dalridor.mywmb.operator.fcmmethod;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService{

    private static String FinalTag="MyFirebaseIdService";

    @Override
    public void onTokenRefresh() {
                                                                //Token is regarded as id of device on which our application
                                                                // installed
        String UpdateToken= FirebaseInstanceId.getInstance().getToken();
        Log.d(FinalTag,UpdateToken);

        // Any code that reads the token back must use this same key string.
        UtilitySharedPreferences.setPrefs(getApplicationContext(),"UpdateToken",UpdateToken);
    }
}
