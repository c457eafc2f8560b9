package com.QuariDex.MagicCamera.photo.mirrorphoto.filter;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** Host side of GL for the tests: keeps the last fragment source handed to the driver. */
@Implements(GLES20.class)
public class ShaderSourceShadow extends ShadowGLES20 {
    static String lastSource;

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        lastSource = source;
    }
}
