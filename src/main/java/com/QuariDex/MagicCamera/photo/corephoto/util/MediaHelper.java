/*
 * Bitmap, file and media-store utilities for the photo screens. Static methods decode images with
 * sampling and EXIF rotation, flip and rotate bitmaps, copy and list files, and remove gallery
 * entries. Instance methods save JPEGs, announce them to the media scanner, locate the pictures
 * folder and load assets; they rely on the static appContext set when initInstance first builds
 * the singleton. initInstance also initializes PreferenceStore, so it is the call to make before
 * using either store's getInstance.
 */
package com.QuariDex.MagicCamera.photo.corephoto.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaHelper {
    /**
     * Null until initInstance succeeds. appContext is set only by the private constructor, so
     * instance methods must not run before that.
     */
    private static MediaHelper instance;
    private static Context appContext;

    private MediaHelper(Context context) {
        appContext = context;
    }

    /**
     * Copies in 1 KB chunks until read reports no more bytes. FileOutputStream creates or
     * truncates the target.
     */
    public static void copyFile(File fileFrom, File fileTo) throws IOException {
        FileInputStream from = new FileInputStream(fileFrom);
        FileOutputStream to = new FileOutputStream(fileTo);
        byte []buf = new byte[1024];
        int bytesRead;
        while ((bytesRead = from.read(buf)) > 0) {
            to.write(buf, 0, bytesRead);
        }
        from.close();
        to.close();
    }

    /**
     * Scales by display density and truncates, so 10 dp at density 2.625 gives 26.25 and returns
     * 26.
     */
    public static int dpToPx(Context ct, int dp) {
        Resources r = ct.getResources();
        int px = (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Orientation 1 mirrors top to bottom (y scaled by -1), and 2 mirrors left to right. Any other
     * value returns the very same bitmap rather than a copy.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 1:
                matrix.preScale(1.0f, -1.0f); break;
            case 2:
                matrix.preScale(-1.0f, 1.0f); break;
            default: return bitmap;
        }

        return Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String getAppName(Context context) {
        Resources appR = context.getResources();
        // The string id is resolved by name at run time. getIdentifier returns 0 when no app_name
        // string exists, and getText then throws.
        CharSequence txt = appR.getText(appR.getIdentifier("app_name", "string", context.getPackageName()));
        return txt.toString();
    }

    public static MediaHelper getInstance() { return instance; }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = "";
            return pi;
        }
    }

    /**
     * Has one-second resolution, so two calls within the same second return the same string and
     * would name the same file.
     */
    public static String createTimeStamp() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return fmt.format(new Date());
    }

    /**
     * Double-checked creation. The unlocked read skips the lock once the instance exists, and the
     * second read inside the lock stops two threads from both constructing it. Later calls keep
     * the first context.
     */
    public static MediaHelper initInstance(Context context) {
        MediaHelper temp;
        try {
            temp = instance;

            if (null == temp) {
                synchronized (MediaHelper.class) {
                    temp = instance;
                    if (null == temp) {
                        instance = temp = new MediaHelper(context);
                    }
                }
            }

            // Runs on every call, not only the first. Any exception from it makes this method
            // return null even when instance is already set.
            PreferenceStore.initInstance(context);
        } catch (Exception e) {
            return null;
        }

        return instance;
    }

    /**
     * Decodes at the given sample size, then reads the EXIF orientation from the same path and
     * rotates the pixels upright. Only the three plain rotation tags are handled, so mirrored
     * orientations and a missing or unreadable tag leave the angle at 0.
     */
    public static Bitmap loadRotatedBitmap(String bitmapPath, int inSample) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = inSample;
        // A failed decode yields null, which rotateBitmap passes straight through.
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, opt);
        int rotationAngle = 0;

        if (null != bitmapPath) {
            try {
                ExifInterface ei = new ExifInterface(bitmapPath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationAngle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationAngle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationAngle = 270;
                        break;
                }
            } catch (Exception ex) {
            }
        }

        return rotateBitmap(bitmap, rotationAngle);
    }

    /**
     * The first pass reads only the dimensions. Both sides are then halved until the pixel count
     * is at most twice the requested area. For example, 4000x3000 with a 1000x1000 request goes
     * 12M, 3M, 750K, stopping at inSample 4.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();

        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);

        int h = opt.outHeight;
        int w = opt.outWidth;
        int inSample = 1;
        while(w * h > 2 * reqWidth * reqHeight) {
            inSample *= 2;
            w /= 2;
            h /= 2;
        }

        return loadRotatedBitmap(path, inSample);
    }

    /**
     * Sorted in reverse path order, so files named by createTimeStamp come newest first. A missing
     * directory gives an empty list.
     */
    public static List listFilesEndingWith(File targetDir, final String suffix) {
        List files = new ArrayList();

        if (targetDir.exists()) {
            files = new ArrayList();
            files.addAll(Arrays.asList(targetDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File directory, String fileName) {
                    return fileName.endsWith(suffix);
                }
            })));

            Collections.sort(files, Collections.reverseOrder());
        }
        return files;
    }

    /**
     * Returns the input for a null bitmap or angle 0. Otherwise returns a new copy, with width and
     * height swapped for 90 and 270, and leaves the original to the caller.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotationAngle) {
        if (null != bitmap && rotationAngle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            Bitmap rotatedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return rotatedBitmap;
        }
        return bitmap;
    }

    /**
     * Snaps an angle to a quarter turn: above 45 and below 135 gives 90, 135 to below 225 gives
     * 180, and 225 to below 315 gives 270. Everything else gives 0, including negatives, exactly
     * 45 and 315 or more; for example, 200 becomes 180.
     */
    public static Bitmap rotateByAngle(Bitmap bitmap, int angle) {
        if (angle > 45 && angle < 135) {
            angle = 90;
        } else if (angle >= 135 && angle < 225) {
            angle = 180;
        } else if (angle >= 225 && angle < 315) {
            angle = 270;
        } else {
            angle = 0;
        }

        return rotateBitmap(bitmap, angle);
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the path and deletes that entry
     * by id. Only the first match is removed, and no match or a null cursor does nothing.
     */
    public static void deleteImage(Context context, String filePath) {
        String[] projection = { MediaStore.Images.Media._ID };

        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = { filePath };

        ContentResolver contentResolver = context.getContentResolver();

        Cursor c = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

        if (null != c) {
            if (c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                contentResolver.delete(deleteUri, null, null);
            }
            c.close();
        }
    }

    public static void showCenteredToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void saveBitmap(Bitmap bitmap, File file) throws IOException {
        saveBitmapWithScan(bitmap, file, true);
    }

    /**
     * Writes a quality-100 JPEG over the file; a null bitmap writes nothing and sends no
     * broadcast. The scan broadcast asks the media scanner to index the file so galleries can list
     * it.
     */
    public void saveBitmapWithScan(Bitmap bitmap, File file, boolean startScan) throws IOException {
        if (null != bitmap) {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            if (startScan) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                appContext.sendBroadcast(mediaScanIntent);
            }
        }
    }

    /**
     * Creates the file if absent. If creation throws, it writes instead to a fresh path from
     * AppUtils.createCameraFilePath. Returns the path actually used, or the original path when the
     * bitmap is null.
     */
    public String saveBitmapAndGetPath(Activity mContext, Bitmap bitmap, File file) throws IOException {
        File mFile = new File(file.getAbsolutePath());
        if (null != bitmap) {
            if (!mFile.exists()) {
                try {
                    mFile.createNewFile();
                } catch (Exception e) {
                    mFile = new File(AppUtils.createCameraFilePath(mContext));
                }
            }
            FileOutputStream fos = new FileOutputStream(mFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG,100, fos);
            fos.flush();
            fos.close();
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(mFile);
            mediaScanIntent.setData(contentUri);
            appContext.sendBroadcast(mediaScanIntent);
        }
        return mFile.getAbsolutePath();
    }

    /**
     * Public external directory named after the app's label. mkdir creates only the final
     * directory level.
     */
    public File getPicturesDir() {
        File sdCardPath = Environment.getExternalStoragePublicDirectory(appContext.getString(R.string.app_name));
        if(!sdCardPath.exists()) {
            sdCardPath.mkdir();
        }

        return sdCardPath;
    }

    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = appContext.getPackageManager();

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public Bitmap loadAssetBitmap(String assetPath) {
        return loadAssetBitmapSampled(assetPath, 1);
    }

    /**
     * If the asset cannot be opened, the stream stays null and decoding yields null. Sticker
     * assets use three times the sample, so sample 2 gives 6, which BitmapFactory rounds down to
     * the power of two 4.
     */
    public Bitmap loadAssetBitmapSampled(String assetPath, int sample) {
        AssetManager assetMgr = appContext.getAssets();
        InputStream is = null;

        try {
            is = assetMgr.open(assetPath);
        } catch (Exception ex) {

        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = assetPath.startsWith("images/stickers") ? sample * 3 : sample;


        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            if (null != is) is.close();
        } catch (IOException ex) {

        }
        return bitmap;
    }
}
