/*
 * Static helpers for the chat's files: a fixed folder on external storage, writing a Bitmap or
 * copying an image file to a path, and turning an image Uri into a file path. The write helpers
 * create missing parent folders, report success as a boolean, and print IO errors. They close
 * streams in finally through closeQuietly. getPath tries file Uris first, then three documents
 * providers, then any content Uri, reading the media DATA column through getDataColumn.
 */
package com.mivoria.z1.chat.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the chat: where its pictures and recordings go, and turning a picked picture's Uri
 * into a file path.
 */
public class FileSaveUtil {

    /** Folder of the chat's files on external storage, ending with "/". */
    public static final String SD_CARD_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/Z1/chat/";

    /**
     * Creates the folder (and its parents) when missing.
     *
     * @throws IOException when it cannot be created
     */
    public static File createSDDirectory(String dirName) throws IOException {
        File dir = new File(dirName);
        // mkdirs is only tried when nothing is at the path, so only a missing folder that cannot
        // be created throws.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dirName);
        }
        return dir;
    }

    /**
     * Writes bitmap to path (PNG for a ".png" name, JPEG otherwise); true when the file was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked. If it fails, FileOutputStream throws
            // FileNotFoundException, which is an IOException, and the method returns false.
            parent.mkdirs();
        }
        // The extension check ignores case: "a.PNG" gives PNG, while "a.jpg", "a.webp" or no
        // extension gives JPEG. Quality 90 affects JPEG only, since PNG is lossless.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress itself reports failure as false; the finally still closes the stream after
            // the return value is computed.
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Makes sure the picture at srcPath is stored at destPath (copying it when they differ); true
     * when destPath then holds it.
     */
    public static boolean saveBitmap(String srcPath, String destPath) {
        if (srcPath == null || destPath == null) {
            return false;
        }
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.exists()) {
            return false;
        }
        // Absolute paths are compared so a file is never opened for writing onto itself, since
        // FileOutputStream would empty it before it could be read.
        if (src.getAbsolutePath().equals(dest.getAbsolutePath())) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            // Copies in 8 KB chunks, writing only the n bytes each read returned, so a short last
            // chunk is copied exactly.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each stream is closed on its own, so a failure closing one still closes the other.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * File path of a picture the user picked (file:// Uri, media store or documents provider);
     * null when the Uri does not lead to a local file.
     */
    @SuppressLint("NewApi")
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri's path is returned as is, without checking that the file exists.
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids here look like "primary:DCIM/a.jpg", which maps to the external storage
                // folder plus "/DCIM/a.jpg". Volumes other than primary give null.
                String[] split = docId.split(":");
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return docId.startsWith("raw:") ? docId.substring(4) : null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                if (split.length > 1) {
                    // The number after the colon is matched against _ID as a bound parameter. Only
                    // the images table is queried, whatever the part before the colon.
                    return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                }
                return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content Uri is asked directly for its DATA column. Uris with other schemes
            // give null.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the DATA value of the first row. It returns null when there is no cursor or no row,
     * or when a RuntimeException is thrown, such as IllegalArgumentException from
     * getColumnIndexOrThrow for a missing column. The cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Accepts null because a stream may never have been opened; close errors are dropped.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
