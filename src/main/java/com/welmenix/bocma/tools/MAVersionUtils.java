package com.welmenix.bocma.tools;

import android.os.Build;

/**
 * Platform version checks.
 */
public class MAVersionUtils {

    private MAVersionUtils() {
    }

    /** True on API levels above Gingerbread (10). */
    public static boolean laterThanGingerbread() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
    }
}
