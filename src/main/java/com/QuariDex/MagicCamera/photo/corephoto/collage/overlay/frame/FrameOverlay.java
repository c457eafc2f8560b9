/*
 * Describes a frame as a blend option. Its tag names the frame texture under textures/frames, and
 * its shader snippet blends that texture over the current texel by the frame's own alpha. The
 * name, texture path and thumbnail path all come from the one frame name.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.frame;

import android.graphics.Bitmap;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;

//Frame option: mixes a frame texture over the image
public class FrameOverlay implements BlendOption {
    private String frameName;

    public FrameOverlay(String name){
        this.frameName=name;
    }

    @Override
    public String getName() {
        return "F-"+frameName;
    }

    @Override
    public String[] getTags() {
        return new String[]{"textures/frames/"+frameName+".png"};
    }

    @Override
    public Bitmap getThumbnail() {
        return  null;
    }

    @Override
    public String getHelperShader() {
        return null;
    }

    @Override
    public String getShaderCode() {
        // The snippet reads inputImageTexture1 and writes texel, so it only fits a shader that
        // declares both. mix weights by the frame alpha: with alpha 0.25 the result is 75% image
        // and 25% frame.
        return ( " vec3 frame= texture2D(inputImageTexture1, textureCoordinate).rgb;\n"+
                    " float frameAlpha= texture2D(inputImageTexture1, textureCoordinate).a;\n"+
                    " texel= mix(texel, frame, frameAlpha);\r\n");
    }

    @Override
    public String getExtraShader() {
        return null;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getThumbPath() {
        return "thumbs/frames/"+frameName+".png";
    }



}
