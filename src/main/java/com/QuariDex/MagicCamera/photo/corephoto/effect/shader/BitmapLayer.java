package com.QuariDex.MagicCamera.photo.corephoto.effect.shader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import com.QuariDex.MagicCamera.photo.corephoto.graphics.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.graphics.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;

public class BitmapLayer extends BaseFilter {

    private int color = Color.GRAY, borderWidth;

    public BitmapLayer(String imagePath, int canvasWidth, int canvasHeight, int canvasIndex) {
        super(imagePath, 0, canvasWidth, canvasHeight, canvasIndex, 1);
        // The last argument selects texture unit 1, which loadTexture also uses.
        fitToCanvas=false;
    }

    public int getColor() {
        return color;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public boolean hasImage() {
        return imagePath != null;
    }


    /**
     * Sets the stored color (default is {@link Color#GRAY}).
     *
     * @param color a Color int value
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Sets the stored border width (default is 0).
     *
     * @param borderWidth the border width
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }



    @Override
    public void loadTexture() {
        Bitmap bitmap = null;
        // An empty path or an unknown type skips the upload, but layout and rebuild still run. The
        // size then stays at its prior value.
        if (imagePath != null && !"".equals(imagePath)) {
            switch (sourceType) {
                case 0:
                    // Decoding at half the canvas size keeps the texture small.
                    bitmap = MediaHelper.decodeSampledBitmap(imagePath, (int) canvasWidth / 2, (int) canvasHeight / 2);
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
                // The upload has copied the pixels, so the bitmap is recycled and must not be used
                // after this.
                bitmap.recycle();
            }
        }
        updateLayout();
        rebuild();
    }
}
