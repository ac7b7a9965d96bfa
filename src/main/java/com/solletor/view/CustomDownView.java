package com.solletor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A clickable row showing its label (area D's view). */
public class CustomDownView extends TextView {

    public CustomDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setString(String label) {
        setText(label);
    }
}
