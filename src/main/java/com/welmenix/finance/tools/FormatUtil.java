package com.welmenix.finance.tools;

import java.util.Locale;

/**
 * Text formatting helpers.
 */
public class FormatUtil {

    /**
     * A share given in hundredths of a percent as a percent with 2 decimals and no '%':
     * 2500 gives "25.00", 3333 gives "33.33".
     */
    public static String getPercent(int basisPoints) {
        return String.format(Locale.US, "%.2f", basisPoints / 100.0d);
    }

    public static String formatString(String format, Object... args) {
        return String.format(format, args);
    }
}
