/*
 * Static helpers shared across the app. Logging goes to Logcat, mostly under one tag. Preferences
 * use the default SharedPreferences file. The connectivity check reads the active network. Asset
 * text is read whole as UTF-8. Camera output paths are built in MediaHelper's pictures folder. It
 * also holds the extra keys and the built-in frame resource arrays for the editors.
 */
package com.QuariDex.MagicCamera.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The app's shared helpers: logging, preferences, connectivity, assets and the editors' extras. */
public class AppUtils {

    public static final String pipImagePathKey = "pipImagePath";
    public static final String blenderImagePathKey = "blenderImagePath";
    public static final String overlayImagePathKey = "overlayImagePath";
    /**
     * The EXTRA_ names are aliases with the same strings as the keys above, so either spelling
     * reads the same extra.
     */
    public static final String EXTRA_PIP_PATH = pipImagePathKey;
    public static final String EXTRA_BLENDER_PATH = blenderImagePathKey;
    public static final String EXTRA_OVERLAY_PATH = overlayImagePathKey;

    private static final String TAG = "MagicCamera";

    /** The PIP editor's built-in frames: mask (opaque where the sharp photo shows), frame and list preview. */
    public static final int[] frameMasks = {R.drawable.frame_1_mask, R.drawable.frame_2_mask,
            R.drawable.frame_3_mask, R.drawable.frame_4_mask};
    public static final int[] frameImages = {R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
            R.drawable.frame_4};
    /**
     * These are the same array objects as frameMasks and frameImages, not copies, so a change to
     * one is seen through both names.
     */
    public static final int[] maskFrameIds = frameMasks;
    public static final int[] previewFrameIds = frameImages;

    public static class PipConstants {
        /** Paper key of the downloaded PIPs, newest first. */
        public static final String pipImagesKey = "pipImages";
    }

    /**
     * Info level under the shared tag, as "screen: event".
     */
    public static void logEvent(String screen, String event) {
        Log.i(TAG, screen + ": " + event);
    }

    /**
     * Unlike logEvent, these two use the caller's tag at debug level.
     */
    public static void logMessage(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logScreen(String screen, String name) {
        Log.i(TAG, screen + " / " + name);
    }

    /**
     * The throwable's string is the message, and the stack trace is attached.
     */
    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /**
     * Every preference helper here goes through this one default file.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void savePrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getPrefString(Context context, String key) {
        // Returns null when the key was never saved.
        return prefs(context).getString(key, null);
    }

    /**
     * getPreference, savePreference and isNetworkAvailable only forward to the methods above them.
     */
    public static String getPreference(Context context, String key) {
        return getPrefString(context, key);
    }

    public static void saveActivityPref(Context context, String key, String value) {
        // apply() writes in the background, so the new value is readable at once but may not be on
        // disk yet.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void savePreference(Context context, String key, String value) {
        saveActivityPref(context, key, value);
    }

    public static boolean checkInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return checkInternet(context);
    }

    public static String readAssetFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until the stream reports the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            logException(e);
            // A missing or unreadable asset gives null, not an exception, so callers must check.
            return null;
        }
    }

    /**
     * The name is "IMG_", MediaHelper's timestamp, then ".jpg", inside its pictures folder.
     */
    public static String createCameraFilePath(Context context) {
        return new File(MediaHelper.getInstance().getPicturesDir(),
                "IMG_" + MediaHelper.createTimeStamp() + ".jpg").getAbsolutePath();
    }
}
