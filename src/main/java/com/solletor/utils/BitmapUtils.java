package com.solletor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saving photos to files. */
public class BitmapUtils {

    /** Saves the image in src as a JPEG at newPath; returns newPath, or null when it can't be read or written. */
    public static String saveBitmapToFile(File src, String newPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        File out = new File(newPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return newPath;
    }
}
