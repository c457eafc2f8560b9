package com.QuariDex.MagicCamera.photo.mirrorphoto;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowGLSurfaceView;

/** The GL host for the tests: the GL thread runs queued events at once, the driver keeps sources. */
public class GlHostShadows {

    @Implements(GLES20.class)
    public static class Driver extends ShadowGLES20 {
        static String lastSource;

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            lastSource = source;
        }
    }

    @Implements(GLSurfaceView.class)
    public static class GlThread extends ShadowGLSurfaceView {
        @Implementation
        protected void queueEvent(Runnable r) {
            r.run();
        }
    }
}
