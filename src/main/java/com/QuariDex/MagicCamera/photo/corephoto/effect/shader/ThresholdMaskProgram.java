/*
 * Draws a texture region and discards each fragment whose alpha falls short of a threshold. The
 * bitmap is handed in with setBitmap and uploaded by loadTexture, so setBitmap has to come first.
 * bindUniforms passes the threshold as iValue alongside the base uniforms. The shader reads its
 * region through the shared overlay snippets.
 */
package com.QuariDex.MagicCamera.photo.corephoto.effect.shader;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import com.QuariDex.MagicCamera.photo.corephoto.collage.gltools.ShaderSnippets;
import com.QuariDex.MagicCamera.photo.corephoto.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;

public class ThresholdMaskProgram extends BaseFilter {
    public static String fragmentSource  = "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float iValue;\n" +
            ShaderSnippets.commonHeader+
            ShaderSnippets.overlayUniforms+
            "void main() { \n" +
            "\tfloat coordX= sX+ textureCoordinate.s*fW;\n" +
            "\tfloat coordY= sY+ textureCoordinate.t*fH;\n"+
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n"+
            " alpha =  texture2D(inputImageTexture, vec2(coordX, coordY)).a;\n"+
            ShaderSnippets.overlayBlendCode+
            " if(iValue-alpha<0.00195){gl_FragColor= vec4(texel, alpha);}else{discard;} \n" +
            "}\n";
    private float threshold;
    private Bitmap bitmap;
    public ThresholdMaskProgram(int textureUnit) {
        super("", 0, 0, textureUnit);
    }

    /**
     * Stores the sizes crosswise: for a 1080 by 1920 canvas, viewWidth and height become 1080,
     * while viewHeight and width become 1920.
     */
    @Override
    public void setCanvasSize(int viewWidth, int viewHeight) {
        this.height= this.viewWidth = viewWidth;
        this.width=this.viewHeight= viewHeight;
    }

    @Override
    protected String getFragmentSource() {
        return fragmentSource;
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "iValue"), threshold);
    }

    public void setThreshold(float value) {
            threshold = value;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap=bitmap;
    }

    /**
     * loaded is set even when no bitmap was given, and then no texture is uploaded. The bitmap is
     * not recycled here, so it stays owned by whoever set it.
     */
    @Override
    public void loadTexture() {
        loaded = true;
        if (bitmap != null) {
            textureId = SurfaceUtils.loadBitmapTexture(GLES20.GL_TEXTURE0 + textureUnit, bitmap);
        }
    }
}
