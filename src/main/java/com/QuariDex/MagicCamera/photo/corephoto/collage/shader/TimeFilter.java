/*
 * Builds its fragment shader from the shared time template with the camera-dependent coordinate
 * code, and sends globalTime as iGlobalTime on every bind. onInit and loadTexture are empty, so
 * this filter loads no textures itself.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.shader;

import android.opengl.GLES20;
import com.QuariDex.MagicCamera.photo.corephoto.collage.gltools.ShaderSnippets;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

//Filter that passes a global time uniform to its shader
public class TimeFilter extends BaseFilter {
    private float globalTime;


    public TimeFilter(){
        super("",2,0, 0);
        this.translateEnabled=false;
        rotateEnabled=false;
        scaleEnabled= false;
    }
    @Override
    public void onInit(){
    }
    @Override
    protected String getFragmentSource(){
        String fSource= ShaderSnippets.timeTemplate;
        // Uses the same camera rule as the split filters: id 1 takes the rotated coordinates and
        // any other id the normal ones.
        if(PreferenceStore.getInstance().getCameraId()==1) {
            fSource= fSource.replace(ShaderSnippets.coordPlaceholder,  ShaderSnippets.rotatedCoordsCode);
        }else{
            fSource= fSource.replace(ShaderSnippets.coordPlaceholder,   ShaderSnippets.normalCoordsCode);
        }
        return  fSource;
    }

    @Override
    protected void bindUniforms(){
        super.bindUniforms();
        // The uniform is looked up by name each bind; if the template lacks iGlobalTime, the
        // location is -1 and the value is dropped.
        int globalTimeHandle= GLES20.glGetUniformLocation(program,"iGlobalTime");
        GLES20.glUniform1f(globalTimeHandle, globalTime);
    }

    @Override
    public void loadTexture() { }


}
