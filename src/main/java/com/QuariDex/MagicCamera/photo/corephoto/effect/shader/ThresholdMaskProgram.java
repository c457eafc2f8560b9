package com.QuariDex.MagicCamera.photo.corephoto.effect.shader;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import com.QuariDex.MagicCamera.photo.corephoto.graphics.gltools.ShaderSnippets;
import com.QuariDex.MagicCamera.photo.corephoto.graphics.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.graphics.shader.BaseFilter;

public class ThresholdMaskProgram extends BaseFilter {
    /**
     * Texels whose alpha is below iValue by 0.00195 or more are discarded; everything else passes.
     * That tolerance is about half of one 8-bit alpha step.
     */
    public static String fragmentSource  = "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float iValue;\n" +
            ShaderSnippets.helperFunctions+
            ShaderSnippets.coordinateSnippet+
            "void main() { \n" +
            "\tfloat coordX= sX+ textureCoordinate.s*fW;\n" +
            "\tfloat coordY= sY+ textureCoordinate.t*fH;\n"+
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n"+
            " alpha =  texture2D(inputImageTexture, vec2(coordX, coordY)).a;\n"+
            ShaderSnippets.blendFooter+
            " if(iValue-alpha<0.00195){gl_FragColor= vec4(texel, alpha);}else{discard;} \n" +
            "}\n";
    private float threshold;
    private Bitmap bitmap;
    public ThresholdMaskProgram(int textureIndex) {
        super("", 0, 0, textureIndex);
    }

    @Override
    public void setCanvasSize(int canvasWidth, int canvasHeight) {
        // Width and height are stored swapped: the image height takes the canvas width and the
        // image width the canvas height.
        this.imageHeight= this.canvasWidth = canvasWidth;
        this.imageWidth=this.canvasHeight= canvasHeight;
    }

    @Override
    protected String getFragmentSource() {
        return fragmentSource;
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle, "iValue"), threshold);
    }

    public void setThreshold(float value) {
            threshold = value;
    }

    public void setBitmap(Bitmap bitmap) {
        // Only the reference is kept; the caller still owns the bitmap, and loadTexture does not
        // recycle it.
        this.bitmap=bitmap;
    }

    @Override
    public void loadTexture() {
        // With no bitmap set, nothing is uploaded and the texture unit keeps its previous
        // contents.
        if (bitmap != null) {
            SurfaceUtils.loadBitmapTexture(GLES20.GL_TEXTURE0 + textureIndex, bitmap);
        }
    }
}
