package com.solletor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Small helpers shared by the screens. */
public class CurrencyUtils {

    /** Shows a photo file in an ImageView, decoded at a size fit for a thumbnail. */
    public static void setImageFromSdCard(String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
