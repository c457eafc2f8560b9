package com.QuariDex.MagicCamera.photo.corephoto.effect.shader;

import android.opengl.GLES20;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.FileImageLayer;

public class BorderOverlayProgram extends FileImageLayer {
    private float borderWidth,borderHeight;
    public BorderOverlayProgram() {
        super("", -1, 0, 0, 0, 0);
    }

    @Override
    protected String getFragmentSource() {
        // This reuses the red border shader, so the uniforms it needs are w and h.
        return BorderProgram.fragmentSource;
    }



    @Override
    public void prepare() {
        // do nothing
    }

    @Override
    protected void bindUniforms() {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "w"), borderWidth);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "h"), borderHeight);
    }

    /**
     * Sets the border size.
     *
     * @param borderSize the size of the border
     */
    public void setBorderSize(float borderSize) {
        // Same conversion as BorderProgram; this must run after width, height and the
        // units are set, or the fractions are stale.
        borderWidth = borderSize/(width*unitX);
        borderHeight = borderSize/(height*unitY);
    }

    @Override
    public void loadTexture() {

    }
}
