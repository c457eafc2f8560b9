package com.QuariDex.MagicCamera.photo.corephoto.effect.shader;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import com.QuariDex.MagicCamera.photo.corephoto.graphics.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.graphics.shader.FileImageLayer;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;

public class RandomizedBitmapLayer extends FileImageLayer {
    private boolean randomized;

    public RandomizedBitmapLayer(String imagePath, int canvasWidth, int canvasHeight, int canvasIndex) {
        super(imagePath, 0, canvasWidth, canvasHeight, canvasIndex, 2);
    }

    @Override
    protected void initLayout() {
        if (!randomized) {
            // Both scales divide by canvasWidth, and the unit is a third of the canvas width per
            // image pixel.
            scaleX = imageWidth/canvasWidth;
            scaleY = imageHeight/canvasWidth;
            unitX = unitY = canvasWidth/3f/imageWidth;
            // These are set once per instance: the angle is in ±0.125, and the offsets are up to
            // ±40% of the canvas half-size.
            randomAngle = (float) (Math.random()*0.25 - 0.125);
            randomX = (float) ((Math.random()*1.6 - 0.8)*canvasWidth/2);
            randomY = (float) ((Math.random()*1.6 - 0.8)*canvasHeight/2);
            randomized = true;
        }
    }

    @Override
    public void loadTexture() {
        Bitmap bitmap = null;
        // A null or empty path, or an unknown source type, skips upload but still refreshes
        // layout. The image size then stays unchanged.
        if (imagePath!=null && !"".equals(imagePath)) {
            switch (sourceType) {
                case 0:
                    // Files are decoded at about half the canvas size to limit memory.
                    bitmap = MediaHelper.decodeSampledBitmap(imagePath, (int) canvasWidth/2, (int) canvasHeight/2);
                    break;
                case 1:
                    bitmap = MediaHelper.getInstance().loadAssetBitmap(imagePath);
                    break;
                default:
                    break;
            }

            if (bitmap != null) {
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                SurfaceUtils.loadBitmapTexture(GLES20.GL_TEXTURE0 + textureIndex, bitmap);
                // The pixels now live in the GL texture, so the bitmap is recycled at once and
                // must not be reused.
                bitmap.recycle();
            }
        }
        updateLayout();
        rebuild();
    }

}
