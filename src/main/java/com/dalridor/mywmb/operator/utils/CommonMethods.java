package com.dalridor.mywmb.operator.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Small helpers shared by the screens.
 */
public class CommonMethods {

    /**
     * Shows the message as a short toast.
     */
    public static void DisplayToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
