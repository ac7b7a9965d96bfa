package com.solletor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Local copies of photos made for an upload, deleted once the upload has succeeded. */
public class BitmapUtils {

    private static final int MAX_SIDE = 1280;
    private static final List<String> saved = new ArrayList<>();

    /** Saves the photo, at most MAX_SIDE pixels on its longer side, as JPEG at newPath; returns newPath. */
    public static String saveBitmapToFile(File file, String newPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file.getPath();
        }
        try (FileOutputStream out = new FileOutputStream(newPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return file.getPath();
        }
        saved.add(newPath);
        return newPath;
    }

    /** Deletes the copies saved since the last call. */
    public static void deleteCacheFile() {
        for (String path : saved) {
            new File(path).delete();
        }
        saved.clear();
    }
}
