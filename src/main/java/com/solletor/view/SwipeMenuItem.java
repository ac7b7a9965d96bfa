package com.solletor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** One button of a swipe menu: its background, width in px and icon. */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private int width;
    private int icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /** The item as a view, for the row that reveals it. */
    ImageView createView() {
        ImageView view = new ImageView(context);
        view.setBackground(background);
        view.setScaleType(ImageView.ScaleType.CENTER);
        if (icon != 0) {
            view.setImageResource(icon);
        }
        return view;
    }

    int getWidth() {
        return width;
    }
}
