package com.welmenix.finance.tools;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amount text helpers.
 */
public class StringTools {
    // Size of the ".xx" part relative to the integer part.
    private static final float FRACTION_SIZE = 0.7f;

    /**
     * Two decimals with a '.' separator and no grouping: 0 gives "0.00", 1234.5 gives
     * "1234.50", -35.5 gives "-35.50".
     */
    public static String getStringFromDou(double value) {
        DecimalFormat format = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        return format.format(value);
    }

    /** The same text with the part from '.' to the end drawn smaller; text without '.' as is. */
    public static CharSequence getTextSizeSpann(String text) {
        if (text == null) {
            return "";
        }
        int dot = text.indexOf('.');
        if (dot < 0) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new RelativeSizeSpan(FRACTION_SIZE), dot, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
