package com.QuariDex.MagicCamera.photo.corephoto.effect.shader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import com.QuariDex.MagicCamera.photo.corephoto.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;

public class BitmapLayer extends BaseFilter {

    private int color = Color.GRAY, cellIndex;

    public BitmapLayer(String imagePath, int viewWidth, int viewHeight, int canvasIndex) {
        super(imagePath, 0, viewWidth, viewHeight, canvasIndex, 1);
        // The last argument selects texture unit 1, which loadTexture also uses.
        rotateEnabled=false;
    }

    public int getColor() {
        return color;
    }

    public int getCellIndex() {
        return cellIndex;
    }

    public boolean hasImage() {
        return path != null;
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
     * Sets the index of the collage cell this layer fills (default is 0).
     *
     * @param cellIndex the cell index
     */
    public void setCellIndex(int cellIndex) {
        this.cellIndex = cellIndex;
    }



    @Override
    public void loadTexture() {
        loaded = true;
        Bitmap bitmap = null;
        // An empty path or an unknown type skips the upload, but the fit and the layout still run. The
        // size then stays at its prior value.
        if (path != null && !"".equals(path)) {
            switch (sourceType) {
                case 0:
                    // Decoding at half the canvas size keeps the texture small.
                    bitmap = MediaHelper.decodeSampledBitmap(path, (int) viewWidth / 2, (int) viewHeight / 2);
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
                // The upload has copied the pixels, so the bitmap is recycled and must not be used
                // after this.
                bitmap.recycle();
            }
        }
        fitToMode();
        updateLayout();
    }
}
