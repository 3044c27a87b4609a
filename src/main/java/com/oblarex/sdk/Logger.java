/*
 * Sends debug and warning messages to logcat under one shared tag.
 */
package com.oblarex.sdk;

import android.util.Log;

public class Logger {
    private static final String TAG = "OblarexSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
