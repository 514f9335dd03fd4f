/*
 * Replacement for the Baidu chatkit UI module (com.baidu.aip.chatkit, a fork of the ChatKit chat
 * list; no Maven artifact exists):
 * loads an avatar or image URL into an ImageView.
 */
package com.baidu.aip.chatkit;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
