package com.welmenix.finance.tools;

import android.util.Log;

/**
 * Wrapper of android.util.Log.
 */
public class FinanceLogger {
    private static final String TAG = "Finance";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /** Logs at debug level with the default tag. */
    public static void log(String msg) {
        d(TAG, msg);
    }

    /** Logs at debug level with the simple name of cls as the tag. */
    public static void log(Class<?> cls, String msg) {
        d(cls.getSimpleName(), msg);
    }
}
