package com.lorreno.demo.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.io.File;

/**
 * Helpers of the camera screens' playback pictures.
 */
public class MediaPlayHelper {

    /**
     * The picture file at path (e.g. a camera's cached snapshot) as a drawable, or null when there
     * is no such readable picture.
     */
    public static BitmapDrawable picDrawable(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(null, bitmap);
    }
}
