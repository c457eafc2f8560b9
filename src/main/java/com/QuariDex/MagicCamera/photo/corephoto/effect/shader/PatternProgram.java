/*
 * Fills a quad with either one solid color or a texture tiled four times along each axis. The
 * fragment shader picks between them by testing isPatternF against 0.5. setColor switches to the
 * color and setOperations switches to the pattern, so whichever of the two runs last decides.
 * bindUniforms then passes the flag, the color and texture unit 0.
 */
package com.QuariDex.MagicCamera.photo.corephoto.effect.shader;

import android.graphics.Color;
import android.opengl.GLES20;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;

public class PatternProgram extends BaseFilter {
    protected static String fragmentSource = "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform float isPatternF;\n" +
            " uniform vec3 color;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " void main() { \n" +
            "  if(isPatternF>0.5){gl_FragColor = texture2D(inputImageTexture, fract(textureCoordinate*4.0));}else{gl_FragColor =vec4(color, 1.0);}\n" +
            "}\n";
    /**
     * isPatternF is held at 0 or 1, and red, green and blue hold channel fractions for the
     * shader's color uniform.
     */
    protected float isPatternF, red,green,blue;
    public PatternProgram() {
        super("", -1, 0, 0);
        this.translateEnabled=false;
        this.rotateEnabled = false;
        scaleEnabled=false;
        setColor(Color.GRAY);
        isPatternF = 0f;
    }

    @Override
    protected String getFragmentSource() {
        return fragmentSource;
    }

    @Override
    public void setOperations(BlendOption[] blendOptions) {
        super.setOperations(blendOptions);
        isPatternF=1f;
    }

    @Override
    public void prepare() {

    }



    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "isPatternF"), isPatternF);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(program, "color"), red,green,blue);

    }

    /**
     * Takes the low 24 bits as RGB and ignores alpha, dividing each channel by 256, so 255 maps to
     * about 0.996 rather than 1; Color.GRAY (0x88 = 136 per channel) gives 0.53125.
     */
    public void setColor(int color) {
        blue = (float) (color & 0xFF);
        green = (float) ((color >> 8) & 0xFF);
        red = (float) ((color >> 16) & 0xFF);
        red /= 256;
        green /= 256;
        blue /= 256;
        isPatternF = 0f;

    }

    @Override
    public void loadTexture() {

    }
}
