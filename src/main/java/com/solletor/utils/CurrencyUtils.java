package com.solletor.utils;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Helpers the screens share. */
public class CurrencyUtils {

    /** Shows the picture stored at path. */
    public static void setImageFromSdCard(String path, ImageView imageView) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
