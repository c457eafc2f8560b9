/*
 * Stand-in for an image loading helper that no registry serves: hands each load on to Universal
 * Image Loader, which the Application class initialises.
 */
package lib.image.loader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderHelper {
    private static final ImageLoaderHelper instance = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return instance;
    }

    public Bitmap loadBitmap(String uri) {
        return ImageLoader.getInstance().loadImageSync(uri);
    }
}
