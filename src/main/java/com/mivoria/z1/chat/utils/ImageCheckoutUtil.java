package com.mivoria.z1.chat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Checks on a picture the user is about to send.
 */
public class ImageCheckoutUtil {

    /**
     * Size in bytes of the picture stored as a full-quality JPEG (0 for none); the chat compresses
     * anything over its limit before sending.
     */
    public static int getImageSize(Bitmap image) {
        if (image == null) {
            return 0;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.size();
    }

    /**
     * Decodes the picture file at path, null when it cannot be read.
     */
    public static Bitmap getLoacalBitmap(String path) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            // too large to decode whole: a quarter-size copy is enough to measure it
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            return BitmapFactory.decodeFile(path, options);
        }
    }
}
