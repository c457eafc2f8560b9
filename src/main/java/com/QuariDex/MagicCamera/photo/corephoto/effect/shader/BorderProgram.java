/*
 * Draws a solid red frame around a quad that has no texture of its own. The fragment shader paints
 * a pixel when its distance from the quad's center, on either axis, exceeds one half minus the
 * border fraction for that axis, and discards every other pixel. setBorderSize turns a size into
 * those two fractions, and bindUniforms passes them as w and h.
 */
package com.QuariDex.MagicCamera.photo.corephoto.effect.shader;

import android.opengl.GLES20;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;

public class BorderProgram extends BaseFilter {
    protected static String fragmentSource="precision mediump float;\n"+
            " varying vec2 textureCoordinate;\n" +
            " uniform float w;\n"+
            " uniform float h;\n"+
            " void main() { \n" +
            "  float ds=abs(textureCoordinate.s-0.5);\n"+
            "  float dt=abs(textureCoordinate.t-0.5);\n"+
            "  if(ds>(0.5-w) || dt>(0.5-h)){gl_FragColor=vec4(1.0, 0.0, 0.0, 1.0); }else{discard;}" +
            "}\n";

    private float borderWidth,borderHeight;
    public BorderProgram() {
        super("", -1, 0, 0);
    }

    @Override
    protected String getFragmentSource() {
        return fragmentSource;
    }

    @Override
    public void prepare() {

    }

    @Override
    protected void bindUniforms() {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "w"), borderWidth);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "h"), borderHeight);
    }

    /**
     * Divides by width*unitX, so width and the units must already be set; e.g. value 10, width 200
     * and unitX 1 give w = 0.05, so the outer 5% on each side (ds > 0.45) turns red.
     */
    public void setBorderSize(float value) {
        borderWidth=value/(width*unitX);
        borderHeight=value/(height*unitY);
    }

    @Override
    public void loadTexture() {

    }
}
