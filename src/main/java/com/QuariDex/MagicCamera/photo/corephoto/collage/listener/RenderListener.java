/*
 * Callbacks a renderer reports to: start and stop, size changes, layers added, removed or
 * selected, a finished bitmap, and redraw requests.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.listener;

import android.graphics.Bitmap;

import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;

public interface RenderListener {

    void onStart();
    void onStop();
    void onSizeChanged(int width, int height);
    void onLayerAdded(Layer layer);
    void onLayerRemoved(Layer layer);
    void onImageReady(Bitmap bitmap);
    void onRedraw();
    void onLayerSelected(Layer layer);
}
