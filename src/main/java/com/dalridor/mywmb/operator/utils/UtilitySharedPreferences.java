package com.dalridor.mywmb.operator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All of the app's settings live as strings in one private preferences file. A key that was never
 * set reads as "", so callers can compare the value without a null check.
 */
public class UtilitySharedPreferences {

    private static final String PREFS_NAME = "OperatorPrefs";

    public static String getPrefs(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static void setPrefs(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
