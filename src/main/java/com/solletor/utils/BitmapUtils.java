package com.solletor.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Photos before upload: a smaller JPEG copy of each, and the copies removed once they are sent. */
public class BitmapUtils {

    private static final int MAX_SIDE = 1280;
    private static final List<String> cacheFiles = new ArrayList<>();

    /** Saves src scaled down to at most 1280 px a side as a JPEG at newPath; returns the path to upload. */
    public static String saveBitmapToFile(File src, String newPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (bitmap == null) {
            return src.getAbsolutePath();
        }
        try (OutputStream out = new FileOutputStream(newPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (IOException e) {
            return src.getAbsolutePath();
        }
        cacheFiles.add(newPath);
        return newPath;
    }

    /**
     * A picked image whose provider gives no file path: copies its content to a file in dir and returns that
     * file's path (removed with the other copies).
     */
    public static String copyPicked(ContentResolver resolver, Uri uri, File dir) {
        File file = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
        cacheFiles.add(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /** Deletes the copies saved by saveBitmapToFile. */
    public static void deleteCacheFile() {
        for (String path : cacheFiles) {
            new File(path).delete();
        }
        cacheFiles.clear();
    }
}
