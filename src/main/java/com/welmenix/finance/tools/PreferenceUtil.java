package com.welmenix.finance.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmenix.finance.global.ConstantValue;

/**
 * Flags kept in SharedPreferences. Only the passed Context is used, so these work before the
 * application instance is set.
 */
public class PreferenceUtil {
    // PersonalCenterFragment turns the lock off by removing this key from this file.
    private static final String OPEN_LOCK = "openLock";
    private static final String FRIST_RUN = "fristRun";

    private static SharedPreferences getConfig(Context context) {
        return context.getSharedPreferences(ConstantValue.CONFIG, Context.MODE_PRIVATE);
    }

    /** Whether the gesture lock is on; false when never set. */
    public static boolean getOpenLock(Context context) {
        return context.getSharedPreferences(OPEN_LOCK, Context.MODE_PRIVATE)
                .getBoolean(OPEN_LOCK, false);
    }

    public static void setOpenLock(Context context, boolean open) {
        context.getSharedPreferences(OPEN_LOCK, Context.MODE_PRIVATE).edit()
                .putBoolean(OPEN_LOCK, open).commit();
    }

    /** Whether the float window should be shown; false when never set. */
    public static boolean isFloatWindowEnabled(Context context) {
        return getConfig(context).getBoolean(ConstantValue.ISSHOWFLOATWINDOW, false);
    }

    public static void setFloatWindowEnabled(Context context, boolean enabled) {
        getConfig(context).edit().putBoolean(ConstantValue.ISSHOWFLOATWINDOW, enabled).commit();
    }

    /** True until changeFristRunState(context, false) has been called. */
    public static boolean fristRun(Context context) {
        return getConfig(context).getBoolean(FRIST_RUN, true);
    }

    public static void changeFristRunState(Context context, boolean fristRun) {
        getConfig(context).edit().putBoolean(FRIST_RUN, fristRun).commit();
    }
}
