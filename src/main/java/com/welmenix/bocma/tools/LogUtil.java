/*
 * Logs debug and error messages under one fixed tag; a null message is logged as the text "null".
 */
package com.welmenix.bocma.tools;

import android.util.Log;

/**
 * android.util.Log with a fixed tag.
 */
public class LogUtil {

    private static final String TAG = "bocma";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
