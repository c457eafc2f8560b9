package com.QuariDex.MagicCamera.photo.corephoto.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File paths for picked or shared images.
 */
public class UriFileUtils {

    public static String getPath(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    /**
     * A file uri gives its path; a content uri the path the media store holds for it, or, when it
     * has none that can be read, a copy of its stream in the cache folder. null on failure.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // A failing query, such as one for a uri without this column, counts as no path.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            path = null;
        }
        // The stored path can be absent or not readable by this app, so the stream is read
        // instead.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // The copy gets a .jpg name whatever the content and stays in the cache folder; nothing
        // here deletes it.
        File copy = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream. A null stream throws here and lands in the
            // catch.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // Removes the partial copy, so a failed read leaves no file behind.
            copy.delete();
            return null;
        }
    }
}
