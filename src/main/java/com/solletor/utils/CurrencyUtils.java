package com.solletor.utils;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Small helpers shared by the screens. */
public class CurrencyUtils {

    /** Shows a local photo in the view, read at a size fit for the screen. */
    public static void setImageFromSdCard(String path, ImageView imageView) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 600) {
            options.inSampleSize *= 2;
        }
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
