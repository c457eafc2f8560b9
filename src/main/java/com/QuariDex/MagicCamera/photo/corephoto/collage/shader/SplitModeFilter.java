/*
 * Draws the external camera texture through coordinates chosen by the camera id, with a second 2D
 * sampler and an integer mode passed as uniforms for the shared overlay blend code.
 * getFragmentSource fills the coordinate placeholder whenever the source is built, and
 * bindUniforms sends the stored split texture and mode after the base uniforms.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.shader;

import android.opengl.GLES20;
import com.QuariDex.MagicCamera.photo.corephoto.collage.gltools.ShaderSnippets;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

public class SplitModeFilter extends BaseFilter {
    private int splitMode;
    private int splitTexture;
    /**
     * coordX and coordY are not declared in this string; they come from the snippet that replaces
     * coordPlaceholder in getFragmentSource, so this source cannot be used unreplaced.
     */
    public static final String fragmentSource="#extension GL_OES_EGL_image_external : require\n "+
            "precision mediump float;\n "+
            "varying vec2 textureCoordinate;\n "+
            "uniform samplerExternalOES inputImageTexture;\n "+
            "uniform sampler2D inputImageTextureSplit;\n "+
            "uniform int splitMode;\n"+
            ShaderSnippets.commonHeader+
            ShaderSnippets.overlayUniforms+
            "void main() { \n" +
            ShaderSnippets.coordPlaceholder +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n"+
            " alpha =  texture2D(inputImageTexture, vec2(coordX, coordY)).a;\n"+
            ShaderSnippets.overlayBlendCode +
            //Write output
            "  gl_FragColor= vec4(texel, alpha); \n"+
            "}\n";



    public SplitModeFilter() {
        super("",2,0,0);
        this.translateEnabled=false;
        rotateEnabled=false;
        scaleEnabled= false;
    }

    @Override
    protected String getFragmentSource(){
        String fSource= fragmentSource;
        // Camera id 1 gets the rotated coordinate code and every other id the normal code. The id
        // is read only when the source is built.
        if(PreferenceStore.getInstance().getCameraId()==1) {
            fSource= fSource.replace(ShaderSnippets.coordPlaceholder,  ShaderSnippets.rotatedCoordsCode);
        }else{
            fSource= fSource.replace(ShaderSnippets.coordPlaceholder,  ShaderSnippets.normalCoordsCode);
        }
        return  fSource;
    }

    @Override
    protected void bindUniforms(){
        super.bindUniforms();

        int splitTextureHandle= GLES20.glGetUniformLocation(program,"inputImageTextureSplit");
        // For a sampler, glUniform1i sets a texture unit number, not a texture name, so
        // splitTexture must be the unit the split image is bound to.
        GLES20.glUniform1i(splitTextureHandle, splitTexture);

        int modeHandle= GLES20.glGetUniformLocation(program,"splitMode");
        GLES20.glUniform1i(modeHandle, splitMode);
    }

    public void setSplitTexture(int textureId){
        this.splitTexture=textureId;
    }
    /**
     * Sent as an int uniform on the next bindUniforms; no range is checked here.
     */
    public void setSplitMode(int mode){
        this.splitMode= mode;
    }
}
