package com.solletor.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.solletor.utils.CurrencyUtils;

/** A customer's photo shown large: the local copy when there is one, else the uploaded image; a tap closes it. */
public class OpenUserToastImage extends ToastImage {

    private final String localPath;

    public OpenUserToastImage(Context context, String url, String localPath) {
        super(context, url);
        this.localPath = localPath;
    }

    @Override
    protected void load(ImageView image) {
        if (!TextUtils.isEmpty(localPath)) {
            CurrencyUtils.setImageFromSdCard(localPath, image);
        } else {
            super.load(image);
        }
    }
}
