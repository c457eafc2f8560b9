/*
 * Starts a camera capture or gallery pick for a result, then turns the returned result into a file
 * list for an AbstractImageCallback. Before launching, the caller's type and, for the camera, the
 * target file path are written to default preferences. handleResult reads them back, so these
 * calls must precede it. A camera shot is read from the FileProvider-shared cache file. A gallery
 * image is copied into the same "picker" cache folder.
 */
package com.QuariDex.MagicCamera.media.picker.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.QuariDex.MagicCamera.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a camera capture or a gallery pick for result and turns the result into files: the
 * camera writes into a file of the cache folder shared through the app's FileProvider, a picked
 * image is copied into the cache folder.
 */
public class PickerHelper {

    /**
     * DOCUMENTS is reported only for REQ_DOCUMENTS; no method here starts that request.
     */
    public enum PickerSource {GALLERY, DOCUMENTS, CAMERA}

    /**
     * The activity's onActivityResult must pass these request codes through to handleResult
     * unchanged.
     */
    public static final int REQ_DOCUMENTS = 2924;
    public static final int REQ_GALLERY = 4972;
    public static final int REQ_CAMERA = 9068;

    private static final String KEY_CAMERA_FILE = "picker_camera_file";
    private static final String KEY_TYPE = "picker_type";
    /**
     * getUriForFile needs a FileProvider registered under exactly this authority that covers the
     * cache "picker" folder.
     */
    private static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".easyphotopicker.fileprovider";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static File pickerDir(Context context) {
        File dir = new File(context.getCacheDir(), "picker");
        // The mkdirs result is not checked; it returns false also when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    public static void startCamera(Activity activity, int type) {
        File file = new File(pickerDir(activity), "camera_" + System.currentTimeMillis() + ".jpg");
        // Kept in preferences, not a field, so handleResult can still find the path if the
        // activity is recreated while the camera app runs.
        prefs(activity).edit().putString(KEY_CAMERA_FILE, file.getAbsolutePath()).putInt(KEY_TYPE, type).apply();
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQ_CAMERA);
    }

    public static void startGallery(Activity activity, int type) {
        // Only the type is stored, so a stale camera path from an earlier capture stays in
        // preferences.
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_GALLERY);
    }

    public static boolean canPick(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        // True when at least one app answers an image ACTION_PICK.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** The file the last camera capture was to write, or null. */
    public static File getCameraFile(Context context) {
        String path = prefs(context).getString(KEY_CAMERA_FILE, null);
        return path == null ? null : new File(path);
    }

    public static void handleResult(int requestCode, int resultCode, Intent data, Activity activity, AbstractImageCallback callback) {
        // Any request code other than camera or documents is treated as gallery.
        PickerSource source = requestCode == REQ_CAMERA ? PickerSource.CAMERA
                : requestCode == REQ_DOCUMENTS ? PickerSource.DOCUMENTS : PickerSource.GALLERY;
        // The type of the last start call; 0 if none was stored.
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancelled(source, type);
            return;
        }
        // Result codes other than OK and CANCELED reach no callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            List<File> files = new ArrayList<>();
            if (source == PickerSource.CAMERA) {
                File file = getCameraFile(activity);
                // The camera app may return OK without writing the file.
                if (file == null || !file.isFile()) {
                    throw new IOException("The camera wrote no picture");
                }
                files.add(file);
            } else {
                // A null data intent throws here, and the exception is passed to onError.
                files.add(copyToCache(activity, data.getData()));
            }
            // Called inside the try, so an exception from the callback itself also ends up in
            // onError.
            callback.onFilesPicked(files, source, type);
        } catch (Exception e) {
            callback.onError(e, source, type);
        }
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        // Each pick gets a new millisecond-stamped name, and files are never removed here.
        File file = new File(pickerDir(context), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null for some providers, so null is turned into an
            // IOException.
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
