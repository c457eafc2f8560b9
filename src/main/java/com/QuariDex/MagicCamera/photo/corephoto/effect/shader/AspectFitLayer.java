package com.QuariDex.MagicCamera.photo.corephoto.effect.shader;

import android.graphics.Color;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;

public class AspectFitLayer extends BaseFilter {
    private int color = Color.GRAY, cellIndex;

    public AspectFitLayer(String imagePath, int type, int canvasIndex, int index) {
        super(imagePath, type, canvasIndex, index);
        rotateEnabled=false;
    }

    @Override
    public void setImagePath(String imagePath) {
        // This only stores the path, so any reload must go through invalidate.
        this.path = imagePath;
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

    @Override
    public String getImagePath() {
        return path;
    }

    public void invalidate() {
        // The refresh flag is set before the layout so the layout picks it up.
        firstFrame = true;
        super.updateLayout();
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
    public void fitToMode() {
        float x,y;
        // This sizes the image to cover the canvas with a 10-unit overhang on the limiting side,
        // keeping the aspect ratio. For example, a 100x200 canvas with a 100x100 image gives y=210
        // and x=210. The ratios are divided as floats, so zero sizes yield infinity or NaN.
        if (viewHeight >= viewWidth) {
            if (viewHeight/ viewWidth >= height/width) {
                // canvas is more tall
                y = 10.0F+viewHeight;
                x = y*width/height;

            } else {
                // image is more tall
                x = 10.0F+viewWidth;
                y = x*height/width;
            }
        } else {
            if (viewWidth/ viewHeight >= width/height) {
                // canvas is wider
                x = 10.0F+viewWidth;
                y = x*height/width;
            } else {
                // image is wider
                y = 10.0F+viewHeight;
                x = y*width/height;
            }

        }
        // store the covering size and its scale against the canvas
        fitScaleX = x/viewWidth;
        fitScaleY = y/ viewHeight;
        // The image size is overwritten with the covering size, so a second call works from that
        // size rather than the source size.
        width = x;
        height = y;

    }


}
