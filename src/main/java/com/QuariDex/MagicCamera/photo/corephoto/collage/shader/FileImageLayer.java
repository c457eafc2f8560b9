/*
 * Image layer drawn through fileFragmentShader whose matrix differs from Layer's in two ways: posY
 * is not negated, and the rotation becomes 180 degrees minus the angle in degrees.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.shader;

import android.opengl.Matrix;

import com.QuariDex.MagicCamera.photo.corephoto.collage.gltools.ShaderSnippets;

public class FileImageLayer extends BaseFilter {
    public FileImageLayer(String path, int type, int viewWidth, int viewHeight, int textureIndex, int fitToViewType) {
        super(path, type, viewWidth, viewHeight, textureIndex, fitToViewType);
    }

    @Override
    protected void updateMatrix() {
        Matrix.setIdentityM(mvpMatrix, 0);

        if(translateEnabled){
            float translateX = 2*posX/viewWidth;
            // posY is used as is, so a positive posY moves the layer up in clip space.
            float translateY = 2*posY/(viewHeight);
            Matrix.translateM(mvpMatrix, 0, translateX, translateY, 0.0f);
        }
        if(rotateEnabled){
            // Rotation 0 turns the quad 180 degrees, and PI/2 turns it 90.
            Matrix.setRotateM(rotationMatrix, 0, (float) (180.0 -rotation*180.0f/Math.PI), 0, 0, -1.0f);
            savedMatrix = mvpMatrix.clone();
            Matrix.multiplyMM(mvpMatrix, 0, savedMatrix, 0, rotationMatrix, 0);
        }
        if(scaleEnabled) {
            Matrix.scaleM(mvpMatrix, 0, userScaleX * fitScaleX * unitX * flipX, userScaleY * fitScaleY * unitY * flipY, 1);
        }
    }

    @Override
    protected String getFragmentSource() {
        // The file shader must contain the same placeholders that BaseFilter.setOperations replaces.
        return ShaderSnippets.fileFragmentShader;
    }

}
