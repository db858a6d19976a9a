/*
 * Sends debug messages to Logcat under one shared tag that can be reassigned.
 */
package com.alvator.alvator.ota573.utils;

import android.util.Log;

public class LogUtil {
    public static String TAG = "BLELOG";

    public static void d(String s) {
        Log.d(TAG, s);
    }
    public static void d(String s,String s1,String s2) {
        // Joins the three parts with single spaces.
        Log.d(TAG, s + " " + s1+ " "+s2);
    }

}
