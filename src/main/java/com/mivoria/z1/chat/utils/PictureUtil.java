package com.mivoria.z1.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Shrinks a picture before it is sent and turns it upright.
 */
public class PictureUtil {

    /** Longest side of a picture after compressSizeImage. */
    private static final int MAX_SIDE = 1280;

    /**
     * Writes a copy of the picture at srcPath whose longest side is at most 1280 px, as a JPEG in
     * the temporary folder, keeping its EXIF orientation. Returns the copy's path, or srcPath
     * when it cannot be read.
     */
    public static String compressSizeImage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return srcPath;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        File out = new File(System.getProperty("java.io.tmpdir"), "compress_" + System.currentTimeMillis() + ".jpg");
        boolean saved = FileSaveUtil.saveBitmap(bitmap, out.getAbsolutePath());
        bitmap.recycle();
        if (!saved) {
            return srcPath;
        }
        copyOrientation(srcPath, out.getAbsolutePath());
        return out.getAbsolutePath();
    }

    /**
     * Stores the picture at srcPath upright (rotated by its EXIF orientation) at destPath and
     * returns destPath, or srcPath when it cannot be read or written.
     */
    public static String reviewPicRotate(String srcPath, String destPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return srcPath;
        }
        int degree = readPictureDegree(srcPath);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        boolean saved = FileSaveUtil.saveBitmap(bitmap, destPath);
        bitmap.recycle();
        return saved ? destPath : srcPath;
    }

    /**
     * Clockwise rotation (0, 90, 180, 270) the EXIF data of the picture asks for.
     */
    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static void copyOrientation(String fromPath, String toPath) {
        try {
            String orientation = new ExifInterface(fromPath).getAttribute(ExifInterface.TAG_ORIENTATION);
            if (orientation != null) {
                ExifInterface to = new ExifInterface(toPath);
                to.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                to.saveAttributes();
            }
        } catch (IOException e) {
            // the copy stays as decoded
        }
    }
}
