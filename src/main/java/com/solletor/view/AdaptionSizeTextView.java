/*
 * Measures the current text with a copy of the view's paint and lowers the size one pixel at a
 * time, starting from the size given at construction, until the text fits between the paddings. It
 * refits whenever the text or the view's size changes.
 */
package com.solletor.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line TextView whose text shrinks from the size it was given until it fits its width. */
public class AdaptionSizeTextView extends TextView {

    private float maxTextSize;

    public AdaptionSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ceiling is read once, in pixels, from the layout attributes. fit only lowers the
        // view's own size, so when more room appears the text grows back up to this ceiling.
        maxTextSize = getTextSize();
        setSingleLine();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before layout getWidth() is 0, so fit returns early and onSizeChanged does the first
        // fit.
        fit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w);
    }

    private void fit(int width) {
        int room = width - getPaddingLeft() - getPaddingRight();
        if (maxTextSize == 0 || room <= 0) {
            return;
        }
        // Measuring with a copy leaves the view's own paint unchanged while the loop is still
        // searching.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // The loop stops at 1 px even if the text still does not fit.
        while (size > 1 && paint.measureText(getText().toString()) > room) {
            size--;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
