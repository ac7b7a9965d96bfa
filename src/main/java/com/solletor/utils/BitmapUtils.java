package com.solletor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Photos made smaller before they are uploaded; the copies are kept until the upload is done. */
public class BitmapUtils {

    private static final List<File> saved = new ArrayList<File>();

    /** Writes src as a JPEG at newPath and returns newPath, or null when it fails. */
    public static String saveBitmapToFile(File src, String newPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath());
        if (bitmap == null) {
            return null;
        }
        File out = new File(newPath);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            saved.add(out);
            return newPath;
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes the copies written by saveBitmapToFile. */
    public static void deleteCacheFile() {
        for (File file : saved) {
            file.delete();
        }
        saved.clear();
    }
}
