/*
 * Builds shader programs and texture binds against a recording GL shadow and checks the generated
 * source text and GL calls. Each filter or pass is constructed or rebuilt, and then the recorded
 * lists are read. The recorded fragment source shows how effect code and camera coordinates are
 * spliced in. The texture binds show how layers share a texture unit, and the uniforms show how a
 * pass sends its split value. The static recording lists are shared by every test, so setUp
 * empties them first.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.shader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.QuariDex.MagicCamera.photo.corephoto.collage.LayerStack;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.OriginalEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.sticker.StickerOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.gltools.SurfaceUtils;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;
import com.QuariDex.MagicCamera.photo.mirrorphoto.GlHostShadows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The GL calls are recorded by a shadow, since nothing draws here: the sources handed to the
 * shader compiler, the textures bound on each unit, the float uniforms by name (as the mirror
 * tests' driver keeps them) and the deleted programs and shaders. A texture upload takes only the
 * base formats of GL ES 2.0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShaderAssemblyTest.RecordingGLES20.class, ShaderAssemblyTest.BaseFormatGLUtils.class})
public class ShaderAssemblyTest {

    @Implements(GLES20.class)
    public static class RecordingGLES20 extends GlHostShadows.Driver {
        /**
         * Every source passed to glShaderSource, in call order; lastSource reads the newest entry.
         */
        static final List<String> sources = new ArrayList<>();
        /**
         * Entries read "unit:textureId", such as "6:3" for texture 3 on GL_TEXTURE6.
         */
        static final List<String> binds = new ArrayList<>();
        static final List<Integer> deletedPrograms = new ArrayList<>();
        static final List<Integer> deletedShaders = new ArrayList<>();
        static int activeUnit;
        /**
         * A single pending error, set by the upload shadow below.
         */
        static int error;

        @Implementation
        protected static int glGetError() {
            // Returning the pending error also clears it, as a real GL error flag does.
            int e = error;
            error = GLES20.GL_NO_ERROR;
            return e;
        }

        @Implementation
        protected static void glDeleteProgram(int program) {
            deletedPrograms.add(program);
        }

        @Implementation
        protected static void glDeleteShader(int shader) {
            deletedShaders.add(shader);
        }

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            sources.add(source);
        }

        @Implementation
        protected static void glActiveTexture(int unit) {
            // Stored relative to GL_TEXTURE0, so GL_TEXTURE6 is recorded as 6.
            activeUnit = unit - GLES20.GL_TEXTURE0;
        }

        @Implementation
        protected static void glBindTexture(int target, int id) {
            binds.add(activeUnit + ":" + id);
        }
    }

    @Implements(GLUtils.class)
    public static class BaseFormatGLUtils {
        @Implementation
        protected static void texImage2D(int target, int level, int internalformat, Bitmap bitmap, int border) {
            // Nothing is uploaded; only an internal format outside RGBA, RGB and ALPHA leaves
            // GL_INVALID_ENUM pending.
            if (internalformat != GLES20.GL_RGBA && internalformat != GLES20.GL_RGB && internalformat != GLES20.GL_ALPHA) {
                RecordingGLES20.error = GLES20.GL_INVALID_ENUM;
            }
        }
    }

    @Before
    public void setUp() {
        RecordingGLES20.sources.clear();
        RecordingGLES20.binds.clear();
        RecordingGLES20.uniforms.clear();
        RecordingGLES20.deletedPrograms.clear();
        RecordingGLES20.deletedShaders.clear();
        // Code under test reads settings such as the camera id from this store, so it is
        // initialised on the test application.
        PreferenceStore.initInstance(RuntimeEnvironment.getApplication());
    }

    private static String lastSource() {
        return RecordingGLES20.sources.get(RecordingGLES20.sources.size() - 1);
    }

    @Test
    public void effectListGivesEachEffectOneEffectFunctionSplicedIntoTheShader() {
        // The effect list passed true must hold 28 effects, with the plain original first.
        List effects = ListFactory.buildEffectList(true);
        assertEquals(28, effects.size());
        assertTrue(effects.get(0) instanceof OriginalEffect);
        BaseFilter filter = new BaseFilter("", 0, 100, 100, 0, 1);
        for (int i = 0; i < effects.size(); i++) {
            BlendOption effect = (BlendOption) effects.get(i);
            // Each setOperations call builds a new program, so the newest recorded source belongs
            // to this effect.
            filter.setOperations(new BlendOption[]{effect});
            String source = lastSource();
            assertEquals(effect.getName(), 1, count(source, "vec3 effect(vec3 c)"));
            // A leftover "//@@" marker would mean a splice point was never filled.
            assertFalse(source.contains("//@@"));
            // the effect runs on the sampled texel, before the colour is written
            int sampled = source.indexOf("texel = texture2D"), written = source.indexOf("gl_FragColor");
            int applied = source.indexOf(effect.getShaderCode());
            // An empty effect is allowed through, since indexOf of an empty string is 0 and proves
            // nothing about its position.
            assertTrue(effect.getName(), effect.getShaderCode().isEmpty() || (applied > sampled && applied < written));
        }
        // This filter samples an ordinary 2D texture, not the camera's external one.
        assertEquals(0, count(lastSource(), "samplerExternalOES"));
    }

    @Test
    public void cameraFiltersTakeTheCoordinatesOfTheCameraInUse() {
        // Front camera (id 1) mirrors the horizontal coordinate; back camera (id 0) uses sY as it
        // is.
        PreferenceStore.getInstance().setCameraId(1);
        new TimeFilter();
        String front = lastSource();
        PreferenceStore.getInstance().setCameraId(0);
        new SplitModeFilter();
        String back = lastSource();
        assertTrue(front.contains("float coordX = 1.0 - sY"));
        assertTrue(back.contains("float coordX = sY"));
        assertFalse(front.contains("//@@COORDS") || back.contains("//@@COORDS"));
        // the split shader is picked once the constructor has run
        new SplitBlurFilter().setOperations(null);
        assertTrue(lastSource().contains("(textureCoordinate.t+diffV)*fH"));
    }

    @Test
    public void layersSharingAStackUnitEachBindTheirOwnTexture() {
        // Both stickers are drawn on stack unit 6.
        LayerStack stack = new LayerStack(6);
        StickerOverlay first = new StickerOverlay("thumbs/patterns/1.jpg", 400, 400, 0);
        StickerOverlay second = new StickerOverlay("thumbs/patterns/2.jpg", 400, 400, 0);
        stack.add(first);
        stack.add(second);
        stack.draw();
        // The first draw also binds during texture loading, so only the binds after this point
        // count as one frame.
        int loaded = RecordingGLES20.binds.size();
        stack.draw();
        // on later frames each layer binds its own texture on the shared unit again
        List<String> frame = RecordingGLES20.binds.subList(loaded, RecordingGLES20.binds.size());
        assertEquals(2, frame.size());
        assertTrue(frame.get(0).startsWith("6:") && frame.get(1).startsWith("6:"));
        assertFalse(frame.get(0).equals(frame.get(1)));
    }

    @Test
    public void cameraShapePassSendsItsSplit() {
        // The pass is built with 7, and its split starts at 0.5 until setSplitV changes it.
        ShaderPass pass = new ShaderPass(7);
        pass.draw();
        // The uniform map is keyed by name through the driver shadow's location table.
        assertEquals(0.5f, RecordingGLES20.uniforms.get("splitV"), 0);
        pass.setSplitV(0.8f);
        pass.draw();
        assertEquals(0.8f, RecordingGLES20.uniforms.get("splitV"), 0);
    }

    @Test
    public void rebuildingAProgramFreesTheOldOneAndItsShaders() {
        BaseFilter filter = new BaseFilter("", 0, 100, 100, 0, 1);
        // The program id of the first build, read before the rebuild replaces it.
        int first = filter.program;
        filter.setOperations(null);
        assertTrue(RecordingGLES20.deletedPrograms.contains(first));
        assertFalse(RecordingGLES20.deletedPrograms.contains(filter.program));
        // two builds, each freeing its vertex and fragment shader
        assertEquals(4, RecordingGLES20.deletedShaders.size());
    }

    @Test
    public void bitmapsWithoutAlphaLoadAsTextures() {
        // Both formats must give a positive texture id while the shadowed upload accepts only the
        // base internal formats.
        assertTrue(SurfaceUtils.loadBitmapTexture(GLES20.GL_TEXTURE1, Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565)) > 0);
        assertTrue(SurfaceUtils.loadBitmapTexture(GLES20.GL_TEXTURE1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) > 0);
    }

    private static int count(String text, String part) {
        int n = 0;
        // The search resumes one past each hit, so overlapping matches count: count("aaa", "aa")
        // is 2.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
