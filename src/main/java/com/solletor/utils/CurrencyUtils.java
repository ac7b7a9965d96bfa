package com.solletor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Helpers that several screens share. */
public class CurrencyUtils {

    /** Today as yyyy-MM-dd. */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
