/*
 * Replaces the GL driver and the GL surface's thread for tests so that shader sources and uniforms
 * can be read back and GL work runs at once. Uniform locations are handed out from a shared name
 * list, and glUniform1f maps them back to names. Later values overwrite earlier ones, so the maps
 * hold the last frame's values.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * The GL host for the tests: the GL thread runs queued events at once; the driver keeps the last
 * fragment source and the float uniforms by name.
 */
public class GlHostShadows {

    @Implements(GLES20.class)
    public static class Driver extends ShadowGLES20 {
        /**
         * Only the newest source is kept; each call overwrites it.
         */
        static String lastSource;
        public static final List<String> uniformNames = new ArrayList<>();
        public static final Map<String, Float> uniforms = new HashMap<>();

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            lastSource = source;
        }

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            // A location is the name's position in the list, so the first name looked up gets 0.
            // The same name keeps its location across programs, and the list is never cleared
            // here.
            if (!uniformNames.contains(name)) uniformNames.add(name);
            return uniformNames.indexOf(name);
        }

        @Implementation
        protected static void glUniform1f(int location, float value) {
            // A later value for the same name replaces the earlier one.
            uniforms.put(uniformNames.get(location), value);
        }
    }

    @Implements(GLSurfaceView.class)
    public static class GlThread extends ShadowGLSurfaceView {
        @Implementation
        protected void queueEvent(Runnable r) {
            // Runs the event on the calling thread, so GL work queued by a view is done before
            // queueEvent returns.
            r.run();
        }
    }
}
