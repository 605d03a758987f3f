package com.welmenix.finance.tools;

/**
 * Public date helper, delegating to DateTools.
 */
public class MEBPublicUtils {

    /** The current date in the given pattern, e.g. "yyyyMM" gives "201403". */
    public static String getFormatDate(String pattern) {
        return DateTools.getCustomizedDate(pattern, DateTools.getCurrentTime());
    }
}
