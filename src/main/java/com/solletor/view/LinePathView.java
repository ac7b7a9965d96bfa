/*
 * Keeps the finger's stroke in a Path while it is being drawn and paints it into an off-screen
 * bitmap when the finger lifts, so onDraw shows the bitmap plus the stroke in progress.
 * onSizeChanged rebuilds that bitmap and wipes any drawing; clear and setBackColor repaint it with
 * the background colour. saveToGallery compresses the bitmap to a file on external storage,
 * records the path in a static field shared by all instances and inserts a MediaStore entry.
 */
package com.solletor.view;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A signature pad: the finger draws lines onto a bitmap of the background colour. saveToGallery
 * writes that bitmap to the pictures folder; getPath is the last file saved.
 */
public class LinePathView extends View {

    /**
     * Static, so getPath returns the file last saved by any instance, or null before the first
     * save.
     */
    private static String savePath;
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private boolean touched;
    private int backColor = Color.WHITE;
    private float lastX;
    private float lastY;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects zero sizes, so a 0x0 layout still gets a 1x1 bitmap.
        cacheBitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(backColor);
        // The new bitmap holds no strokes, so the drawn flag resets with it.
        touched = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        // The stroke in progress is not in the bitmap yet, so it is drawn on top here.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint of the last and current points, using the last point as
                // control, which smooths the line. For example, last (0,0) and current (10,20) end
                // the segment at (5,10).
                path.quadTo(lastX, lastY, (event.getX() + lastX) / 2, (event.getY() + lastY) / 2);
                lastX = event.getX();
                lastY = event.getY();
                // Only a move sets the flag, so a tap without movement does not count as drawing.
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
                if (cacheCanvas != null) {
                    // Commits the finished stroke to the bitmap; the path is then emptied so
                    // onDraw does not draw it twice.
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    /** Whether anything has been drawn since the pad was made or cleared. */
    public boolean getTouched() {
        return touched;
    }

    public Bitmap getChartBitmap() {
        return cacheBitmap;
    }

    public static String getPath() {
        return savePath;
    }

    /** Saves the drawing as DCIM/subFolderPath/fileName and lists it in the gallery; true when the file was written. */
    public boolean saveToGallery(String fileName, String subFolderPath, String fileDescription,
            Bitmap.CompressFormat format, int quality) {
        if (cacheBitmap == null) {
            return false;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/" + subFolderPath);
        folder.mkdirs();
        File file = new File(folder, fileName);
        // try-with-resources closes the stream on both the success and the error path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            cacheBitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Set only after the write succeeds, so a failed save leaves the earlier path in place.
        savePath = file.getPath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, fileDescription);
        // Any format other than PNG is labelled as JPEG.
        values.put(MediaStore.Images.Media.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
        getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return true;
    }

    public void clear() {
        path.reset();
        if (cacheCanvas != null) {
            cacheCanvas.drawColor(backColor);
        }
        touched = false;
        invalidate();
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        // The repaint happens at once, so changing the colour also erases the current drawing.
        clear();
    }

    public void setPaintWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }
}
