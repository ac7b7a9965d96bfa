package com.solletor.adapter;

import java.util.HashMap;

/** The coupon list's ticks by row (area D's adapter); a submitted order clears them. */
public class DeductionAdapter {

    public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
}
