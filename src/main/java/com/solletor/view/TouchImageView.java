/*
 * Turns touches on the image into a single-tap callback: a GestureDetector built in the
 * constructor reads every touch event from onTouchEvent. Once it confirms a tap that is not the
 * start of a double tap, it calls the SingleListener, if one is set.
 */
package com.solletor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/** An image view that reports a single tap to its SingleListener. */
public class TouchImageView extends ImageView {

    public interface SingleListener {
        void single();
    }

    private SingleListener single;
    private final GestureDetector detector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector receiving the rest of the gesture,
                // without which no tap is confirmed.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (single != null) {
                    single.single();
                }
                return true;
            }
        });
    }

    public void setSingle(SingleListener single) {
        this.single = single;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
