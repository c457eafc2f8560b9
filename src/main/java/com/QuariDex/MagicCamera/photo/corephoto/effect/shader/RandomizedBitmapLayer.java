/*
 * Places a loaded image at a random offset and tilt on the canvas. loadTexture reads a file or an
 * asset, records its pixel size and uploads it, then runs the fit and the layout. initLayout
 * computes the scales, the unit and the random placement only on its first run, so later layouts
 * keep the same position.
 */
package com.QuariDex.MagicCamera.photo.corephoto.effect.shader;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import com.QuariDex.MagicCamera.photo.corephoto.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.FileImageLayer;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;

public class RandomizedBitmapLayer extends FileImageLayer {
    private boolean randomized;

    public RandomizedBitmapLayer(String imagePath, int viewWidth, int viewHeight, int canvasIndex) {
        super(imagePath, 0, viewWidth, viewHeight, canvasIndex, 2);
    }

    @Override
    protected void initLayout() {
        // The flag fixes the placement after one pass; e.g. viewWidth 900 and an image 300 wide
        // give unitX 1, and randomX falls in [-360, 360), since it is up to ±0.8 of half the width
        // (450).
        if (!randomized) {
            // Both scales divide by viewWidth, and the unit is a third of the canvas width per
            // image pixel.
            fitScaleX = width/viewWidth;
            fitScaleY = height/viewWidth;
            unitX = unitY = viewWidth/3f/width;
            // The angle lies in [-0.125, 0.125), and each offset reaches at most 80% of half the
            // canvas on its axis.
            randomAngle = (float) (Math.random()*0.25 - 0.125);
            randomX = (float) ((Math.random()*1.6 - 0.8)*viewWidth/2);
            randomY = (float) ((Math.random()*1.6 - 0.8)*viewHeight/2);
            randomized = true;
        }
    }

    @Override
    public void loadTexture() {
        loaded = true;
        Bitmap bitmap = null;
        if (path!=null && !"".equals(path)) {
            switch (sourceType) {
                case 0:
                    // Files are requested at half the canvas size, while assets load as they are.
                    // A null bitmap skips the upload, so width and height keep their earlier
                    // values.
                    bitmap = MediaHelper.decodeSampledBitmap(path, (int) viewWidth/2, (int) viewHeight/2);
                    break;
                case 1:
                    bitmap = MediaHelper.getInstance().loadAssetBitmap(path);
                    break;
                default:
                    break;
            }

            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                textureId = SurfaceUtils.loadBitmapTexture(GLES20.GL_TEXTURE0 + textureUnit, bitmap);
                bitmap.recycle();
            }
        }
        fitToMode();
        updateLayout();
    }

}
