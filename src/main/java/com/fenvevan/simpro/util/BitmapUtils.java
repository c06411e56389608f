/*
 * Decodes image files and resizes bitmaps: decodeFile decodes a file in full, then uses
 * getScaledBitmap to scale it so it covers a requested box with its aspect ratio kept, recycling
 * the full-size decode when a scaled copy replaces it. computeInSampleSize derives a subsampling
 * factor from bounds already read into BitmapFactory.Options. drawableToBitmap renders any
 * Drawable as a bitmap.
 */
package com.fenvevan.simpro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;

public class BitmapUtils {


    /**
     * Returns null after printing the stack trace if opening, decoding or scaling throws; doDither
     * selects RGB_565 instead of ARGB_8888.
     */
    public static Bitmap decodeFile(String pathname, int reqWidth, int reqHeight, boolean doDither) {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(pathname), null, options);

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inTempStorage = new byte[16 * 1024];
            opt.inPurgeable = true;
            opt.inDither=!doDither;
            opt.inPreferredConfig=doDither?Bitmap.Config.RGB_565:Bitmap.Config.ARGB_8888;

            Bitmap source = BitmapFactory.decodeStream(new FileInputStream(pathname), null, opt);

            // These values are set by the full decode above, so the ratios below use the decoded
            // pixel size.
            int sourceWidth = opt.outWidth;
            int sourceHeight = opt.outHeight;

            float width = reqWidth;
            float height = reqHeight;


            float sourceRatio = (float) sourceWidth / (float) sourceHeight;
            float outputRatio = width / height;

            boolean needRecycle = false;

            Bitmap output = source;

            // A source narrower than the box is fitted by width and overflows in height: 1000x2000
            // into 500x500 gives xScale 0.5 and a 500x1000 result.
            if (sourceRatio < outputRatio) {
                float xScale = width / sourceWidth;
                float scaledWidth = width;
                float scaledHeight = sourceHeight * xScale;
                output = getScaledBitmap(source, (int) scaledWidth, (int) scaledHeight);
                needRecycle = true;
            } else if (sourceRatio > outputRatio) {
                float yScale = height / sourceHeight;
                float scaledWidth = sourceWidth * yScale;
                float scaledHeight = height;
                output = getScaledBitmap(source, (int) scaledWidth, (int) scaledHeight);
                needRecycle = true;
            }

            int localWidth = output.getWidth();
            int localHeight = output.getHeight();

            // The source is recycled only when a scaled copy replaced it; with equal ratios, or a
            // scale that leaves the size unchanged, the source itself is returned and must stay alive.
            if (needRecycle && output != source) {
                source.recycle();
            }

            return output;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads outWidth and outHeight, so options must already hold the image bounds. For a 4000x3000
     * image and a 1000x1000 request, power-of-two mode halves to 2000x1500 and sets the factor to
     * 2. It then stops when the height of 750 falls short, returning 2. The other mode returns the
     * smaller rounded ratio, which is 3 for the same numbers.
     */
    public static int computeInSampleSize(BitmapFactory.Options options,
                                          int reqWidth, int reqHeight, boolean isPower2) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize;
        if (isPower2) {
            inSampleSize = 1;
            while (true) {
                width /= 2;
                if (width < reqWidth)
                    return inSampleSize;
                height /= 2;
                if (height < reqHeight)
                    return inSampleSize;
                inSampleSize *= 2;
            }
        }
        // Smaller of the rounded height and width ratios
        inSampleSize = Math.round((float) height / reqHeight);
        int widthRatio = Math.round((float) width / reqWidth);
        if (inSampleSize >= widthRatio) {
            inSampleSize = widthRatio;
        }
        return inSampleSize;
    }

    /**
     * A BitmapDrawable yields its own bitmap, not a copy. Other drawables are drawn at their
     * intrinsic size, and a drawable that reports -1 makes createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Scale factors are target over source, so 1000x2000 to 500x1000 gives 0.5 on each axis;
     * filter false skips bilinear smoothing.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }
}
