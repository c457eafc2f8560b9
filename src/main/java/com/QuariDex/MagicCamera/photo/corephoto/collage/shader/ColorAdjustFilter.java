/*
 * Builds a fragment shader that reads the image through a window set by sX, sY, fW and fH, applies
 * the shared overlay blend, and then runs contrast/saturation/brightness, colour balance and
 * vignette in that order. setColorAdjustments stores the values, and bindUniforms sends them after
 * the base uniforms. The constructor switches translate, rotate and scale off.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.shader;

import android.opengl.GLES20;
import com.QuariDex.MagicCamera.photo.corephoto.collage.gltools.ShaderSnippets;

//Adjusts brightness, contrast, saturation, color balance and vignette
public class ColorAdjustFilter extends BaseFilter {
    /**
     * main writes texel and alpha and reads sX, sY, fW and fH without declaring them, so it relies
     * on commonHeader and overlayUniforms to declare them. The window maps s linearly: sX 0.1 with
     * fW 0.8 sends s from 0..1 to 0.1..0.9.
     */
    public static String fragmentSource= "precision mediump float;\n "+
            "varying vec2 textureCoordinate;\n "+
            "uniform sampler2D inputImageTexture;\n" +
            ShaderSnippets.commonHeader+
            ShaderSnippets.overlayUniforms+
            //Filter Enhacement Parameteres brightness, contrast and saturation
            " uniform float brightness; \n"+
            " uniform float contrast;\n"+
            " uniform float saturation;\n"+
            " uniform float vignette;\n"+
            " uniform float redShift;\n"+
            " uniform float greenShift;\n"+
            " uniform float blueShift;\n" +
            ShaderSnippets.colorFunction+
            ShaderSnippets.balanceFunction+
            ShaderSnippets.vignetteFunction+

            "void main() { \n" +

            "\tfloat coordX= sX+ textureCoordinate.s*fW;\n" +
            "\tfloat coordY= sY+ textureCoordinate.t*fH;\n" +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n"+
            " alpha =  texture2D(inputImageTexture, vec2(coordX, coordY)).a;\n"+
            ShaderSnippets.overlayBlendCode +
            //Image Parameters adjustments
            " texel = doContrastSaturationBrightness(texel, brightness,saturation,contrast);\n"+
            " texel = doColorBalance(texel, redShift, greenShift, blueShift);\n"+
            " texel = doVignette(texel, vignette); \n" +


            " gl_FragColor= vec4(texel, alpha); \n"+
            "}\n";
    /**
     * Start values are 1.0 for brightness, contrast and saturation and 0.0 for vignette and the
     * three shifts; they are sent as they are until setColorAdjustments replaces them.
     */
    private float brightness= 1.0f;
    private float  contrast= 1.0f;
    private float  saturation= 1.0f;
    private float vignette= 0.0f;
    private float redShift= 0.0f;
    private float greenShift= 0.0f;
    private float blueShift= 0.0f;

    /**
     * The file name, size and unit go straight to the base filter; with the transform flags off,
     * the base does not move, turn or resize this layer.
     */
    public ColorAdjustFilter(String fileName,int width, int height, int unit){
        super(fileName,width, height, unit);
        this.translateEnabled=false;
        rotateEnabled=false;
        scaleEnabled= false;
    }


    @Override
    protected String getFragmentSource(){
        return  fragmentSource;
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        // Each location is looked up by name on every bind. A name missing from the compiled
        // shader gives -1, and glUniform ignores -1 silently, so renaming a uniform in
        // fragmentSource drops that setting without an error.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "brightness"), brightness);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "contrast"), contrast);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "saturation"), saturation);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "vignette"), vignette);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "redShift"), redShift);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "greenShift"), greenShift);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "blueShift"), blueShift);

    }

    /**
     * Stores values only; nothing is sent to the GPU until bindUniforms runs.
     */
    public void setColorAdjustments(float brightness, float contrast,float saturation,  float vignette, float redShift,float greenShift,float blueShift){
        this.brightness= brightness;
        this.contrast= contrast;
        this.saturation= saturation;
        this.vignette= vignette;
        this.redShift= redShift;
        this.greenShift= greenShift;
        this.blueShift= blueShift;

    }
}
