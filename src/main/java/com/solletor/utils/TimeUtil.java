package com.solletor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtil {

    /** 1 when d1 is later than d2, -1 when earlier, 0 when the same day or either is unreadable. */
    public static int compare_date(String d1, String d2) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return Integer.signum(df.parse(d1).compareTo(df.parse(d2)));
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Milliseconds since the epoch, 0 when the date is unreadable. */
    public static long getLongFromDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
