/*
 * Builds a horizontal row of two text views in code. The label has zero base width and weight 1,
 * so it fills whatever the arrow leaves and pushes the arrow to the right edge. setString changes
 * only the label, and the whole row takes clicks.
 */
package com.solletor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A clickable row: its label (setString) on the left and an arrow on the right. */
public class CustomDownView extends LinearLayout {

    private final TextView tv_label;

    public CustomDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        tv_label = new TextView(context);
        tv_label.setTextSize(15);
        tv_label.setTextColor(0xFF333333);
        addView(tv_label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView tv_arrow = new TextView(context);
        tv_arrow.setText("＞");
        tv_arrow.setTextColor(0xFF999999);
        addView(tv_arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setString(String label) {
        tv_label.setText(label);
    }
}
