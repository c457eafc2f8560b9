/*
 * Sets up process-wide services once when the app starts. The image loader gets default options
 * that cache every image in memory and on disk. Paper storage and MediaHelper are then initialised
 * with the application context.
 */
package com.QuariDex.MagicCamera;

import android.app.Application;

import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.paperdb.Paper;

public class MagicCameraApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        // Other classes call ImageLoader.getInstance() to load images, so this init must run
        // before any screen does.
        ImageLoader.getInstance().init(config);
        Paper.init(this);
        MediaHelper.initInstance(this);
    }
}
