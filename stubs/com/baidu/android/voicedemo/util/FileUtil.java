/*
 * Stand-in for the Baidu speech recognition demo modules (com.baidu.android.voicedemo /
 * com.baidu.voicerecognition.android.ui, vendor demo source over the Baidu ASR SDK, no Maven
 * coordinate):
 * directory helper.
 */
package com.baidu.android.voicedemo.util;

import java.io.File;

public class FileUtil {
    /** Creates the directory (and parents) if needed; true when it exists afterwards. */
    public static boolean makeDir(String dirPath) {
        File file = new File(dirPath);
        return file.isDirectory() || file.mkdirs();
    }
}
