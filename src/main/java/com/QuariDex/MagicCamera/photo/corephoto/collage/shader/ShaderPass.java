/*
 * Full-screen shader pass with two fragment sources: a pattern shader that samples a sub-rectangle
 * of a 2D texture, and an external-texture shader for camera frames whose coordinate code depends
 * on the camera id. Both keep the overlay markers for BaseFilter to fill with the blend options'
 * code. bindUniforms adds the split value, color flag and pattern color on top of the base
 * uniforms.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.shader;

import android.opengl.GLES20;

import com.QuariDex.MagicCamera.photo.corephoto.collage.gltools.ShaderSnippets;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

public class ShaderPass extends BaseFilter {
    /**
     * Chooses the external-texture shader; only the one-argument constructor sets it.
     */
    private boolean externalTexture;
    /**
     * N of an extra sampler inputImageTextureN, which is pointed at unit N.
     */
    private int extraTextureIndex;
    /**
     * Sent as splitV, patternColor and isColor; colorFlag is either 1 or 0.
     */
    private float splitValue, patternColorR, patternColorG, patternColorB, colorFlag;
    /**
     * Maps each quad coordinate into the rectangle that starts at (sX, sY) and measures fW by fH,
     * so sX 0.5 with fW 0.5 reads only the right half of the texture.
     */
    public static String PATTERN_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n " +
            "uniform sampler2D inputImageTexture;\n" +
            ShaderSnippets.commonHeader +
            ShaderSnippets.overlayUniforms +
            " uniform float splitV; \n" +
            " uniform float isColor;\n" +
            " uniform vec3 patternColor;\n" +
            " vec3 patternTexel; \n" +
            " float channelR;\n" +
            "void main() { \n" +
            "\tfloat coordX= sX+ textureCoordinate.s*fW;\n" +
            "\tfloat coordY= sY+ textureCoordinate.t*fH;\n" +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
            " alpha =  texture2D(inputImageTexture, vec2(coordX, coordY)).a;\n" +
            ShaderSnippets.overlayBlendCode +
            " gl_FragColor= vec4(texel, alpha); \n" +
            "}\n";
    /**
     * The extension directive has to come before any other shader code, and the coordinate
     * placeholder is filled per camera in getFragmentSource.
     */
    public static String EXTERNAL_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n"+
            "precision mediump float;\n " +
            "varying vec2 textureCoordinate;\n " +
            "uniform samplerExternalOES inputImageTexture;\n" +
            ShaderSnippets.commonHeader+
            " uniform float splitV; \n" +
            " uniform float isColor;\n" +
            " uniform vec3 patternColor;\n" +
            " vec3 patternTexel; \n" +
            " float channelR;\n" +
            ShaderSnippets.overlayUniforms +
            "void main() { \n" +
            ShaderSnippets.coordPlaceholder +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
            " alpha =  texture2D(inputImageTexture, vec2(coordX, coordY)).a;\n" +
            ShaderSnippets.overlayBlendCode +
            " gl_FragColor= vec4(texel, alpha); \n" +
            "}\n";
    /**
     * The base constructor compiled a program while externalTexture was still false, so that
     * program uses the pattern shader; the external shader is compiled only when setOperations or
     * initialize runs again.
     */
    public ShaderPass(int extraTextureIndex){
        super("", 2, 0, 0);
        externalTexture = true;
        this.extraTextureIndex = extraTextureIndex;
        // This pass is never moved, turned or scaled, so its matrix stays the identity.
        translateEnabled = false;
        rotateEnabled = false;
        scaleEnabled = false;
        splitValue = 0.5f;
    }
    public ShaderPass(int width, int height, int extraTextureIndex){
        // The path is null, so loadTexture loads no image, width and height stay 0, and fitToMode
        // keeps both fit scales at 1.
        super(null, width, height, 0);
        offsetX = 0;
        offsetY = 0;
        frameWidth = 1.0f;
        frameHeight = 1.0f;
        this.extraTextureIndex = extraTextureIndex;
    }
    @Override
    protected String getFragmentSource(){
        // Camera id 1 selects the front function. It is read only when the shader is built, so a
        // camera switch needs setOperations to take effect.
        if(externalTexture) {
            // The camera id is read only when the shader is built.
            return EXTERNAL_FRAGMENT_SHADER
                    .replace(ShaderSnippets.coordPlaceholder,
                            PreferenceStore.getInstance().getCameraId() == 1 ?
                                    ShaderSnippets.rotatedCoordsCode
                                    : ShaderSnippets.normalCoordsCode
                    );
        }else{
            return PATTERN_FRAGMENT_SHADER;
        }
    }
    @Override
    protected void bindUniforms() {
        // The base uniforms are set first, so the values below override them.
        super.bindUniforms();
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"+extraTextureIndex), extraTextureIndex);
        if(!externalTexture) {
            // In pattern mode, the main sampler reads unit 3 instead of textureUnit.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 3);
            GLES20.glUniform3f(GLES20.glGetUniformLocation(program, "patternColor"), patternColorR, patternColorG, patternColorB);
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "splitV"), splitValue);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "isColor"), colorFlag);
    }
    public void setColor(float r, float g, float b) {
        patternColorR = r;
        patternColorG = g;
        patternColorB = b;
    }

    public void setColorEnabled(boolean mode) {
        this.colorFlag = mode ? 1 : 0;
    }

    public void setSplitV(float splitValue) {
        this.splitValue = splitValue;
    }
}
