package com.QuariDex.MagicCamera.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.QuariDex.MagicCamera.callback.ImageCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Downloads one sticker image behind a progress dialog and hands it to an ImageCallback. */
public class StickerLoader {

    /** Callers pass no dialog of their own (null), so the loader shows one with the message. */
    public void loadSticker(Context context, String url, ProgressDialog dialog, String message,
                            final ImageCallback callback) {
        // A caller's dialog is dismissed here too, just like one made here.
        final ProgressDialog progress = dialog != null ? dialog : ProgressDialog.show(context, "Please wait...", message);
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The dialog closes before any callback runs.
                progress.dismiss();
                callback.onBitmap(loadedImage);
                callback.onDone();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progress.dismiss();
                // A failure or a cancel gives only onDone, so onDone always ends a load and
                // onBitmap only comes before it.
                callback.onDone();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progress.dismiss();
                callback.onDone();
            }
        });
    }
}
