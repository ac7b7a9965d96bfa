package com.solletor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One amount of the turnover detail: a label and its money, side by side in equal halves. */
public class CustomShipperMoneyView extends LinearLayout {

    public CustomShipperMoneyView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        text(context, "金额", "#666666");
        text(context, "¥0.00", "#ff7e28");
    }

    private void text(Context context, String text, String color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor(color));
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** The right-hand view of a pair keeps its texts off the screen's right edge. */
    public void settvView() {
        setPadding(0, 0, (int) (12 * getResources().getDisplayMetrics().density), 0);
    }
}
