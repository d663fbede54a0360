/*
 * Writes debug, info and error messages to logcat under one fixed tag; d and debug behave the
 * same.
 */
package com.briverel.base.utils;

import android.util.Log;

/** Logcat output under one tag. */
public class Logger {
    private static final String TAG = "OA";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null rather than passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
