package com.solletor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** A photo shown large over the screen, loaded from its URL; a tap closes it. Built as builder().show(). */
public class ToastImage {

    private final Context context;
    private final String url;
    private Dialog dialog;

    public ToastImage(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public ToastImage builder() {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setAdjustViewBounds(true);
        load(image);
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    /** Puts the photo into the view: loaded from its URL. */
    protected void load(ImageView image) {
        ImageLoader.getInstance().displayImage(url, image);
    }

    public void show() {
        dialog.show();
    }
}
