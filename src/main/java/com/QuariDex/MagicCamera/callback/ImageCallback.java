package com.QuariDex.MagicCamera.callback;

import android.graphics.Bitmap;

/** Receives a downloaded image, then hears that the download is over (also when it failed). */
public interface ImageCallback {
    void onBitmap(Bitmap bitmap);

    /**
     * This comes after onBitmap, or alone when the download failed.
     */
    void onDone();
}
