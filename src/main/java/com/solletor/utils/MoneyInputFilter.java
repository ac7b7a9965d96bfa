package com.solletor.utils;

import android.text.InputFilter;
import android.text.Spanned;

/** Keeps a field to an amount: digits, then at most one point and decimalLength decimals. */
public class MoneyInputFilter implements InputFilter {

    private int decimalLength = 2;

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || result.matches("\\d+(\\.\\d{0," + decimalLength + "})?")) {
            return null;
        }
        // refused: the replaced text stays as it was
        return dest.subSequence(dstart, dend);
    }
}
