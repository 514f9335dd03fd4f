package com.mivoria.z1.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.mivoria.z1.UniKongApp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a picture from a URL or a local file path with the app's image options.
 */
public class ImageLoaderUtil {

    public static void setImageUrl(String url, ImageView imageView) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        String uri = url;
        if (url.startsWith("/")) {
            uri = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(uri, imageView, UniKongApp.getHiApp().getImageLoaderOption());
    }
}
