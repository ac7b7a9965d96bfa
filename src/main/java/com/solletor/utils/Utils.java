/*
 * Date helpers in yyyy-MM-dd. getMsec parses through TimeUtil.getLongFromDate and gives 0 for an
 * unreadable date, and getCurrentDate formats today in the default time zone.
 */
package com.solletor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /** Milliseconds of a yyyy-MM-dd date, 0 when unreadable. */
    public static long getMsec(String date) {
        return TimeUtil.getLongFromDate(date, "yyyy-MM-dd");
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
