package com.welmenix.finance.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers. The database and download tasks keep dates as digit strings: "yyyyMMdd" for
 * days and "yyyyMM" for months. The server sends "yyyy-MM-dd". Formats use Locale.US so the
 * digits are ASCII.
 */
public class DateTools {
    private static final String YYYYMMDD = "yyyyMMdd";
    private static final String YYYYMM = "yyyyMM";

    // The same 12 names as the string array month_englist.
    private static final String[] ENGLISH_MONTHS = {"January", "February", "March", "April",
            "May", "June", "July", "August", "September", "October", "November", "December"};

    /** A new Calendar on every call, since callers change it with add, roll and set. */
    public static Calendar getCurrentTime() {
        return Calendar.getInstance();
    }

    public static String getCustomizedDate(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /** "20140315". */
    public static String getYYYYMMddString(Calendar calendar) {
        return getCustomizedDate(YYYYMMDD, calendar);
    }

    /** "201403". */
    public static String getYYYYMMString(Calendar calendar) {
        return getCustomizedDate(YYYYMM, calendar);
    }

    /**
     * 00:00 of the day of a "yyyyMMdd" string. Text that does not parse gives 00:00 of today,
     * never null.
     */
    public static Calendar getCalendarFromYYYYMMddString(String date) {
        return parse(YYYYMMDD, date);
    }

    /**
     * 00:00 of the first day of the month of a "yyyyMM" string. Text that does not parse gives
     * the first of the current month, never null.
     */
    public static Calendar getCalendarFromYYYYMMString(String date) {
        Calendar calendar = parse(YYYYMM, date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    private static Calendar parse(String pattern, String date) {
        Calendar calendar = getCurrentTime();
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                calendar.setTime(format.parse(date.trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** The first 6 characters ("yyyyMM" or the start of "yyyyMMdd") + "01". */
    public static String getFirstDayInThisMonth(String date) {
        return date.substring(0, 6) + "01";
    }

    /** The first 6 characters ("yyyyMM" or the start of "yyyyMMdd") + the month's last day. */
    public static String getLastDayInThisMonth(String date) {
        String yearMonth = date.substring(0, 6);
        Calendar calendar = getCalendarFromYYYYMMString(yearMonth);
        return yearMonth + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The current month as "yyyyMM", the key of the month's debit trades. */
    public static String getRequestToday() {
        return getYYYYMMString(getCurrentTime());
    }

    /** The current month number without a leading zero, e.g. "3". */
    public static String getMonthTime() {
        return String.valueOf(getCurrentTime().get(Calendar.MONTH) + 1);
    }

    /** The month of a "yyyyMMdd" string without a leading zero, e.g. "3". */
    public static String getMonthTime(String date) {
        return String.valueOf(Integer.parseInt(date.substring(4, 6)));
    }

    /** The year of a "yyyyMMdd" string, e.g. "2014". */
    public static String getYearTime(String date) {
        return date.substring(0, 4);
    }

    /** "3" or "03" gives "March"; a value that is not a month gives "". */
    public static String getEnglishMonthName(String month) {
        try {
            int m = Integer.parseInt(month.trim());
            if (m >= 1 && m <= 12) {
                return ENGLISH_MONTHS[m - 1];
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 20140315 gives "03月15日": the zero-padded month comes first. */
    public static String getMD(long date) {
        long monthDay = date % 10000;
        return String.format(Locale.US, "%02d\u6708%02d\u65e5", monthDay / 100, monthDay % 100);
    }

    /** "2014-03-15" gives "20140315". */
    public static String removeDash(String date) {
        return date.replace("-", "");
    }
}
