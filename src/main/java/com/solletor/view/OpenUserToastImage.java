package com.solletor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solletor.utils.CurrencyUtils;

/** A customer's photo shown large: the local copy when there is one, else the uploaded image; a tap closes it. */
public class OpenUserToastImage {

    private final Context context;
    private final String url;
    private final String localPath;
    private Dialog dialog;

    public OpenUserToastImage(Context context, String url, String localPath) {
        this.context = context;
        this.url = url;
        this.localPath = localPath;
    }

    public OpenUserToastImage builder() {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!TextUtils.isEmpty(localPath)) {
            CurrencyUtils.setImageFromSdCard(localPath, image);
        } else {
            ImageLoader.getInstance().displayImage(url, image);
        }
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

    public void show() {
        dialog.show();
    }
}
