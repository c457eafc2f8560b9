/*
 * Runs one of two fragment shaders, fixed at construction. In split mode, getFragmentSource
 * patches the camera-texture coordinates according to the camera id, and bindUniforms sends deltaV
 * and deltaH. In blend mode, loadTexture decodes two image files, uploads them to units 0 and 7
 * and computes a centred rectangle for each; bindUniforms then sends those rectangles with splitV
 * and blurV. Setters only store values, and setTexturePaths must run before loadTexture.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.shader;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.gltools.ShaderSnippets;
import com.QuariDex.MagicCamera.photo.corephoto.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

/**
 * One class, two shaders: the no-argument constructor picks the split shader on the external
 * camera texture; the other picks a two-image blend fed by loadTexture.
 */
public class SplitBlurFilter extends BaseFilter {
    //Shader Handles for the Split Lens Blur Effect Shader
    private float[] sampleCoord1={0,0,1.0f,1.0f};
    /**
     * Each rectangle is {startS, startT, widthS, heightT} in texture space. The default {0,0,1,1}
     * samples the whole image until loadTexture replaces it with computeTextureRect's result.
     */
    private float[] sampleCoord2={0,0,1.0f,1.0f};
    private  String texturePath1,texturePath2;
    /**
     * These feed the blend shader's splitV and blurV uniforms; split mode never sends them.
     */
    private float blurStrength, splitV;
    /**
     * Maps each output coordinate into both images through their rectangles: s=0.5 with
     * {0.1,0,0.8,1} samples at 0.1+0.5*0.8=0.5. inputImageTexture7 is not declared in this string,
     * so it relies on the included snippets.
     */
    private static String blurFragmentSource=
            "precision mediump float;\n "+
            "varying vec2 textureCoordinate;\n "+
            "uniform sampler2D inputImageTexture;\n " +
            "uniform float splitV;\n " +
            "uniform float blurV;\n " +
            "uniform vec4 sampleCoord1;\n " +
            "uniform vec4 sampleCoord2;\n"+
            ShaderSnippets.commonHeader+
            ShaderSnippets.overlayUniforms+
            //functions to modify the destination pixel
            " vec3 blurPixel(){return texel;}\n"+
            "void main() { \n" +
            //Texture coordinates scaled to the size of the displayed bitmap
            "float s=textureCoordinate.x;\n" +
            "float t=textureCoordinate.y;\n" +
            "float s1=sampleCoord1.x + s*sampleCoord1.z;\n" +
            "float t1=sampleCoord1.y + t*sampleCoord1.w;\n" +
            "float s2=sampleCoord2.x + s*sampleCoord2.z;\n" +
            "float t2=sampleCoord2.y + t*sampleCoord2.w;\n" +
            "vec3 srcTexel=texture2D(inputImageTexture, vec2(s1,t1)).rgb; \n"+
            "vec3 desTexel=texture2D(inputImageTexture7, vec2(s2,t2)).rgb; \n"+
            ShaderSnippets.overlayBlendCode +

            " gl_FragColor= vec4(texel, 1.0); \n"+
            "}\n";

    /**
     * Sent only in split mode, as the deltaH and deltaV uniforms.
     */
    private float deltaH;
    private float deltaV;
    /**
     * Fixed by the constructor; getFragmentSource, bindUniforms and loadTexture all branch on it.
     */
    private boolean useSplitShader;
    /**
     * Uses samplerExternalOES under the OES extension, so inputImageTexture must be an external
     * texture, such as camera frames, not a 2D bitmap. The coordinate code stays as
     * coordPlaceholder until getFragmentSource fills it in.
     */
    private static String offsetFragmentSource= "#extension GL_OES_EGL_image_external : require\n "+
            "precision highp float;\n "+
            "precision highp int;\n "+
            "varying vec2 textureCoordinate;\n "+
            "uniform samplerExternalOES inputImageTexture;\n "+
            "const highp float C=0.00390625; //1/256 \n "+
            "uniform highp float deltaV;\n "+
            "uniform highp float deltaH;\n "+
            "float kernel[5];\n "+
            "float channelR;\n"+
            ShaderSnippets.commonHeader+
            ShaderSnippets.overlayUniforms+
            ShaderSnippets.helperFunctions+
            "void main() { \n" +
            ShaderSnippets.coordPlaceholder +
            " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n"+
            " alpha =  texture2D(inputImageTexture, vec2(coordX, coordY)).a;\n"+
            ShaderSnippets.overlayBlendCode +
            " gl_FragColor= vec4(texel, alpha); \n"+

            "}\n";

    /**
     * Split mode gives the base an empty file name and the arguments 2, 0, 0, as SplitModeFilter
     * and TimeFilter do for their camera shaders.
     */
    public SplitBlurFilter() {
        super("",2,0,0);
        useSplitShader=true;
        this.translateEnabled=false;
        rotateEnabled=false;
        scaleEnabled= false;
    }
    /**
     * Blend mode takes no file name; its images come from setTexturePaths instead.
     */
    public SplitBlurFilter(int width, int height) {
        super(null,width, height, 0);
        useSplitShader=false;
        this.translateEnabled=false;
        rotateEnabled=false;
        scaleEnabled= false;
    }


    /**
     * prepare does nothing here, so textures load only when loadTexture is called.
     */
    @Override
    public void prepare() {

    }
    // Calculates the final sampling coordinates per image,
    //  to mimic a center crop / fillet
    private float[] computeTextureRect(float textureWidth, float textureHeight) {
        float imageWidth = textureWidth;
        float imageHeight =textureHeight;
        float viewWidth = this.viewWidth;
        float viewHeight = this.viewHeight;

        float fW=0f,fH=0f;

        // bRevert chooses which axis is cut. For a 1000x500 view and a 400x400 image: 1000/500=2
        // >= 400/400=1, so bRevert is false. That gives fW=500*400/1000=200 and fH=400, normalised
        // to 0.5 and 1.0, with start 0.25, 0.
        boolean bRevert = false;
        if (viewWidth >= viewHeight) {
            bRevert = !(viewWidth / viewHeight >= imageHeight / imageWidth);
        } else {
            bRevert = viewHeight / viewWidth >= imageWidth / imageHeight;
        }
        if (bRevert) {
            fH = viewWidth * imageWidth / viewHeight;
            fW = imageWidth;
        } else {
            fW = viewHeight * imageHeight / viewWidth;
            fH = imageHeight;
        }

        // Dividing by the image size turns the pixel extents into fractions of the texture.
        fW /= imageWidth;
        fH /= imageHeight;

        // Centres the window by splitting the leftover 1-f evenly on both sides; a fraction above
        // 1 gives a negative start.
        float sW = (1.0f - fW) / 2;
        float sH = (1.0f - fH) / 2;

        AppUtils.logMessage("BlenderOverlay","sX:"+sW+" sY:"+sH+" fW:"+fW+" fH:"+fH);
        return new float[]{sW,sH,fW,fH};
    }
    @Override
    protected String getFragmentSource(){
        //Split Blur is used
        if(useSplitShader){

            String fSource= offsetFragmentSource;
            // The camera id is read each time the source is built. Id 1 gets the rotated
            // coordinate code and any other id the normal code. Replacing coordPlaceholder first
            // lets the second replace reach any coordPlaceholderLine inside the inserted snippet.
            if(PreferenceStore.getInstance().getCameraId()==1) {
                fSource= fSource.replace(ShaderSnippets.coordPlaceholder,  ShaderSnippets.rotatedCoordsCode);
                // For camera 1, both axes are swapped and mirrored: coordY comes from s and coordX
                // from t, each as 1 minus the shifted value. With s=0.2, sX=0, fW=1 and diffH=0,
                // coordY is 0.8.
                fSource= fSource.replace(ShaderSnippets.coordPlaceholderLine,
                        "float coordY= 1.0 - sX - (textureCoordinate.s+diffH)*fW;\n" +
                                "float   coordX= 1.0 - sY - (textureCoordinate.t+diffV)*fH;\n");
            }else{
                fSource= fSource.replace(ShaderSnippets.coordPlaceholder,   ShaderSnippets.normalCoordsCode);
                // Other cameras keep coordY mirrored but take coordX straight from t, so only one
                // axis is flipped.
                fSource= fSource.replace(ShaderSnippets.coordPlaceholderLine,
                        "float coordY= 1.0 - sX - (textureCoordinate.s+diffH)*fW;\n"+
                                "float coordX= sY+ (textureCoordinate.t+diffV)*fH;\n");
            }
            return  fSource;
            //Blur Blend used
        }else{
            return  blurFragmentSource;
        }
    }


    @Override
    protected void bindUniforms(){
        super.bindUniforms();
        // Only the uniforms of the active shader are sent; the other mode's values stay on the
        // Java side.
        if(useSplitShader){
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "deltaV"), deltaV);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "deltaH"), deltaH);
        }else {
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "splitV"), splitV);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "blurV"), blurStrength);
            // Sent in x, y, z, w order, matching the shader's use of .x/.y as the start and .z/.w
            // as the extent.
            GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "sampleCoord1"), sampleCoord1[0],sampleCoord1[1], sampleCoord1[2], sampleCoord1[3]);
            GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "sampleCoord2"), sampleCoord2[0],sampleCoord2[1], sampleCoord2[2], sampleCoord2[3]);
        }
    }
    @Override
    public void loadTexture(){

        // Split mode loads nothing here, because its input is the external texture.
        if (!useSplitShader) {
            Bitmap image;
            //Load First texture
            image = MediaHelper.decodeSampledBitmap(texturePath1, (int)viewHeight, (int)viewWidth);
            // If decoding returns null, that texture is not uploaded and its rectangle keeps its
            // previous value.
            if (image != null) {
                //Bind Texture unit
                SurfaceUtils.loadBitmapTexture(GLES20.GL_TEXTURE0, image);
                    // The rectangle uses the decoded size, not the file's original size.
                    sampleCoord1 = computeTextureRect(image.getWidth(), image.getHeight());

                // Recycling frees the CPU copy once it has been uploaded; the bitmap must not be
                // touched afterwards.
                image.recycle();
            }
            //Load second  texture
            Bitmap image2 = MediaHelper.decodeSampledBitmap(texturePath2, (int)viewHeight, (int)viewWidth);
            if (image2 != null) {
                //Bind Texture Unit
                    sampleCoord2 = computeTextureRect(image2.getWidth(), image2.getHeight());
                // Here the rectangle is computed before the upload, which gives the same result
                // because both steps only read the bitmap.
                SurfaceUtils.loadBitmapTexture(GLES20.GL_TEXTURE0 + 7, image2);
                image2.recycle();

            }
            //Finally bind texture to shader vars
            bindTextures();
        }

    }


    /**
     * Stored as blurV for the blend shader and ignored in split mode; it reaches the GPU on the
     * next bindUniforms.
     */
    public void setBlurStrength(float strength){
        blurStrength=strength;
    }
    public void setDeltaH(float h ){ this.deltaH=h;}
    public void setDeltaV(float v ){this.deltaV=v;}
    /**
     * New paths take effect only when loadTexture runs again.
     */
    public void setTexturePaths(String path1, String path2){
        this.texturePath1=path1;
        this.texturePath2=path2;
    }
    public  void setSplitV(float splitV){this.splitV= splitV;}
}
