package com.solletor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks a photo before it is shown and uploaded. */
public class BitmapTest {

    private static final int MAX_SIDE = 800;
    private static final int MAX_BYTES = 100 * 1024;

    /**
     * Writes a copy of the photo at most MAX_SIDE pixels on its longer side, as JPEG with the
     * quality lowered until it is under MAX_BYTES, beside the photo as "compress_" + its name.
     * Returns the copy's path, or the photo's own path when it can't be read or written.
     */
    public static String compressImage(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > MAX_BYTES && quality > 10);
        File photo = new File(path);
        File copy = new File(photo.getParentFile(), "compress_" + photo.getName());
        try (FileOutputStream file = new FileOutputStream(copy)) {
            out.writeTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
        return copy.getPath();
    }
}
