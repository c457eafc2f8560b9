/*
 * Draws one layer as a full-screen quad through a GLES 2.0 program. The program's fragment shader
 * is built from a base source plus the helper and blend code of each BlendOption. setOperations
 * builds that program and uploads each option's tag images as extra textures. Before each draw,
 * bindUniforms binds those textures again in the same order and sets the sampler, frame and
 * camMode uniforms. The main image is loaded on the first draw by loadTexture, which then sizes
 * the layer through fitToMode and updateLayout. The constructor already compiles a program, so
 * construction and every GL call here need a current GL context.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.shader;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.gltools.ShaderSnippets;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFilter extends Layer {

    /**
     * Texture unit, counted from GL_TEXTURE0, that the main image is uploaded to and that the
     * inputImageTexture sampler reads.
     */
    protected int textureUnit;
    /**
     * Name of the main image texture; it stays 0 until loadTexture uploads a bitmap, and
     * prepareDraw binds it only when it is positive.
     */
    protected int textureId;
    /**
     * Set once loadTexture has run, so prepare loads the image at most once per instance.
     */
    protected boolean loaded;
    /**
     * 0 for a plain 2D shader, 2 for an external camera shader when the camera id is 1, and 1 for
     * any other camera; sent as the camMode uniform.
     */
    private float camMode;
    protected BlendOption[] layers;
    /**
     * Number of valid entries in textureIds; deleteTextures frees exactly that many.
     */
    private int textureCount;
    /**
     * Extra textures of all layers' tags together, stored in loop order from index 0.
     */
    private int[] textureIds;
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;

    private int positionHandle;
    /**
     * Clip-space quad covering -1..1, two floats per vertex, which matches the stride of 8 bytes
     * in draw.
     */
    private static float vertices[] = {
            -1, 1,    // верхнее левое
            -1, -1,    // нижнее левое
            1, -1,        // нижнее правое
            1, 1};        // верхнее правое

    /**
     * Two triangles, top-left/bottom-left/bottom-right and top-left/bottom-right/top-right, which
     * together cover the quad.
     */
    private final short indices[] = {0, 1, 2, 0, 2, 3};    // порядок обхода вершин
    protected int program;
    private int mvpHandle;

    public BaseFilter(String fileName, int width, int height, int unit) {
        this(fileName, 0, width, height, unit, 1);
    }
    public BaseFilter(String fileName, int type, int width, int height, int unit, int zoom) {
        super(fileName, type, width, height, zoom);
        textureUnit = unit;
        // One shared array for all tags of all options, with room for 50 names in total.
        textureIds = new int[50];
        // layers is still null here, so this builds only the default program.
        initBuffers();
    }
    /**
     * Subclasses override this to change the base shader; the result must keep the overlayUniforms
     * and overlayBlendCode markers for setOperations to fill.
     */
    protected String getFragmentSource(){
        return ShaderSnippets.defaultFragmentShader;
    }

    public void initBuffers(){
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);       // выделение памяти под данные
        byteBuffer.order(ByteOrder.nativeOrder());       // установка нативного порядка байт
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(vertices);
        // Rewinds so GL reads from the first vertex.
        vertexBuffer.position(0);

        ByteBuffer indBuff  = ByteBuffer.allocateDirect(indices.length * 2);        // выделение памяти под данные
        indBuff.order(ByteOrder.nativeOrder());        // установка нативного порядка байт
        indexBuffer = indBuff.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);

        // Rebuilds the program and re-uploads the tag textures for the current layers.
        setOperations(layers);
    }

    public void initialize(){
        // The program of a lost context is not deleted in the new one.
        program = 0;
        initBuffers();
        onInit();
    }

    public void onInit(){}
    public void setOperations(BlendOption[] effectLayers){
        layers = effectLayers;
        // Frees the previous tag textures before textureIds is refilled from index 0.
        deleteTextures();
        textureCount = 0;
        String helperShaders = "";
        String shaderCode = "";
        if (layers != null) {
            for (BlendOption layer : layers) {
                if(layer.getHelperShader() != null){
                    helperShaders+= layer.getHelperShader();
                }
                if(layer.getShaderCode() != null){
                    shaderCode+= layer.getShaderCode();
                }
                if(layer.getTags() != null){
                    // The option's type is the first texture unit of its tags, and tag i goes to
                    // unit type + i: type 2 with three tags uses units 2, 3 and 4.
                    int textureOffset = layer.getType();
                    int i=0;
                    for(String path : layer.getTags()){
                        Bitmap loadedBitmap;
                        // The thumb path decides the source for every tag of the option: if it
                        // contains "http", the tags load through the image loader, otherwise from
                        // assets.
                        if(layer.getThumbPath().contains("http")){
                            loadedBitmap = ImageLoader.getInstance().loadImageSync(path);
                        }else{
                            loadedBitmap =  MediaHelper.getInstance().loadAssetBitmap(path);
                        }
                        int textureId = SurfaceUtils.loadBitmapTexture(GLES20.GL_TEXTURE0+textureOffset + (i++), loadedBitmap);
                        // A failed upload returns here, before the shader is rebuilt, so the
                        // program field keeps its earlier value and the textures loaded so far
                        // stay counted.
                        if (textureId == -1)
                            return;
                        textureIds[textureCount++] = textureId;
                        loadedBitmap.recycle();
                    }
                }
            }
        }
        // Splices the collected helper declarations and blend code into the base source; the
        // options' code runs in the order of layers.
        String currentShader = getFragmentSource()
                .replace(ShaderSnippets.overlayUniforms, helperShaders)
                .replace(ShaderSnippets.overlayBlendCode, shaderCode);
        // Camera shaders sample an external texture whose frame is turned by the sensor.
        camMode = !currentShader.contains("samplerExternalOES") ? 0
                : PreferenceStore.getInstance().getCameraId() == 1 ? 2 : 1;
        int vertexShaderHandle = SurfaceUtils.compileShader(GLES20.GL_VERTEX_SHADER, ShaderSnippets.defaultVertexShader);
        int fragmentShaderHandle = SurfaceUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, currentShader);

        // The previous program is deleted; the shaders, flagged for deletion once linked, go
        // with the new one.
        GLES20.glDeleteProgram(program);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShaderHandle);
        GLES20.glAttachShader(program, fragmentShaderHandle);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShaderHandle);
        GLES20.glDeleteShader(fragmentShaderHandle);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e("OpenGLOverlay", "Linking Error" +
                    "\n\tLog: " + GLES20.glGetProgramInfoLog(program));
            // After a link failure program is 0, and draw then binds no program.
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
    /**
     * Deletes only the first textureCount names, so it must run before textureCount is reset.
     */
    public void deleteTextures(){ GLES20.glDeleteTextures(textureCount, textureIds, 0); }

    /**
     * Frees the tag textures and the program of this filter.
     */
    public void release(){
        deleteTextures();
        GLES20.glDeleteProgram(program);
    }

    public void setTextureUnit(int unit){
        textureUnit = unit;
    }

    /**
     * Binds this layer's own texture to its unit, since other layers may share the unit.
     */
    protected void prepareDraw(){
        if(textureId > 0){
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
    }

    /**
     * Loads the texture on the first draw, on the GL thread.
     */
    public void prepare(){
        if(!loaded){
            loaded = true;
            loadTexture();
        }
    }

    /**
     * Points the samplers at their units: the main one at textureUnit, the extras at 1 to 7.
     */
    protected void bindTextures(){
        GLES20.glUseProgram(program);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), textureUnit);
        for(int i = 1; i <= 7; i++){
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"+i), i);
        }
    }
    /**
     * Walks layers and tags in the same order as setOperations, so index j matches the textureIds
     * filled there. Changing either loop breaks the pairing.
     */
    protected  void bindUniforms(){
        if (layers != null) {
            int j=0;
            for(BlendOption layer : layers) {
                if(layer.getTags() != null){
                    int textureOffset = layer.getType();
                    int i=0;
                    for(String path : layer.getTags()){
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureOffset + i);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[j]);
                        i++;
                        j++;
                    }
                }
            }
        }

        // These samplers are set after the units above are bound; inputImageTexture1 to 7 always
        // read units 1 to 7, whatever the options' types.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), textureUnit);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture1"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture2"), 2);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture3"), 3);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture4"), 4);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture5"), 5);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture6"), 6);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture7"), 7);
        // Offset and frame size go to sX, sY, fW and fH; with the defaults 0, 0, 1 and 1, a shader
        // like ShaderPass's pattern shader samples the whole texture.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "sX"), offsetX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "sY"), offsetY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "fW"), frameWidth);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "fH"), frameHeight);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "camMode"), camMode);
    }

    @Override
    public void draw() {
        // On the first draw textureId is still 0, so nothing is bound here and prepare then loads
        // the image.
        prepareDraw();
        prepare();
        // Any exception in the GL calls is logged, and draw returns without rethrowing.
        try {
            GLES20.glUseProgram(program);
            SurfaceUtils.checkGlError("OpenGLOverlay->draw() Start");
            bindUniforms();

            // Handles are looked up on every draw, because setOperations can replace the program.
            positionHandle = GLES20.glGetAttribLocation(program, "vPosition");    // enable handle for vertices
            GLES20.glEnableVertexAttribArray(positionHandle);

            // подготовка координат
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);


            mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
            // Recomputes the matrix from the current position, rotation and scale before it is
            // uploaded.
            updateMatrix();
            GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);
            // отрисовка изображения
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            GLES20.glDisableVertexAttribArray(positionHandle);

            SurfaceUtils.checkGlError("OpenGLOverlay->draw() End");
            // Leaves no program bound for whatever draws next.
            GLES20.glUseProgram(0);
        }catch (Exception ex){
            AppUtils.logException(ex);
        }
    }
    @Override
    public void loadTexture(){
        loaded = true;
        Bitmap loadedBitmap = null;
        // sourceType 1 loads from assets and 0 decodes a file sampled to the view size; other
        // types and a null or empty path load nothing.
        if(path != null && !"".equals(path)) {
            switch (sourceType) {
                case 1:
                    loadedBitmap = MediaHelper.getInstance().loadAssetBitmap(path);
                    break;
                case 0:
                    loadedBitmap = MediaHelper.decodeSampledBitmap(path, (int) viewWidth, (int) viewHeight);
                default:

                    break;
            }
        }
        // The layer takes the bitmap's pixel size, which fitToMode then scales against the view.
        if(loadedBitmap != null){
            width = loadedBitmap.getWidth();
            height = loadedBitmap.getHeight();
            textureId = SurfaceUtils.loadBitmapTexture(textureUnit + GLES20.GL_TEXTURE0, loadedBitmap);
            loadedBitmap.recycle();
        }
        // Without a bitmap, width and height keep their earlier values; if these are 0, fitToMode
        // resets both fit scales to 1.
        fitToMode();
        updateLayout();
    }
}
