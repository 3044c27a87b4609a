/*
 * Reads and writes values in the private oblarex_sdk preferences file. A missing key comes back as
 * an empty string or false. putString uses apply, so the disk write happens later, while reads in
 * the same process see the new value at once.
 */
package com.oblarex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {
    private static final String SP_NAME = "oblarex_sdk";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getSP(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return getSP(context).getBoolean(key, false);
    }
}
