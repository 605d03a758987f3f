package com.welmenix.finance.tools;

import android.content.Context;

import com.welmenix.finance.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input checks, the same as the private copies in DebitCardInfoActivity and
 * CreditCardInfoActivity.
 */
public class InputFormatCheckOutUtil {

    /**
     * Returns true when the name is too long: more than 10 by the count of getStringLength
     * (five CJK characters or ten ASCII ones pass). Null or empty returns false.
     */
    public static boolean chickString(String str) {
        if (str == null || str.length() <= 0) {
            return false;
        }
        return getStringLength(str) > 10;
    }

    /**
     * Returns true when the pattern of R.string.debit_card_check_name_tiaojian is found in name.
     */
    public static boolean checkName(Context context, String name) {
        Pattern pattern = Pattern.compile(context.getResources().getString(
                R.string.debit_card_check_name_tiaojian));
        Matcher mat = pattern.matcher(name);
        return mat.find();
    }

    /**
     * Each char counts its byte length in the default (UTF-8) encoding, except that a char of
     * 3 bytes, such as a CJK character, counts 2. Null counts 0.
     */
    public static int getStringLength(String str) {
        if (str == null) {
            return 0;
        }
        int num = 0;
        char[] chars = str.toCharArray();
        for (char one : chars) {
            final String ss = String.valueOf(one);
            if (ss.getBytes().length == 3) {
                num += 2;
            } else {
                num += ss.getBytes().length;
            }
        }
        return num;
    }
}
