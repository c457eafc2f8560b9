package com.QuariDex.MagicCamera.photo.corephoto.gltools;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.QuariDex.MagicCamera.common.util.AppUtils;

/**
 * Static helpers for GL ES 2.0 textures and shaders; every method must run on the thread that owns
 * the current GL context.
 */
public class SurfaceUtils {

  /**
   * Reads only one pending error flag, so earlier errors still queued can surface here under this
   * op's name.
   */
  public static void checkGlError(String op) {
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      Log.e(TAG, op + ": glError " + error);
      throw new RuntimeException(op + ": glError " + error);
    }
  }

  /**
   * Returns the array rather than the id; the id is in element 0. External textures take no image
   * upload, so only filtering and wrapping are set.
   */
  public static int[] createExternalTexture () {
    int[] texHandle = new int[1];
    GLES20.glGenTextures(1, texHandle, 0);
    // Parameters apply to whatever is bound to the external target, so the bind must come before
    // them.
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texHandle[0]);

// Set filtering
    GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

// Set wrapping mode
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    return texHandle;
  }

  /**
   * Generate a texture object and allocate an empty GL_TEXTURE_2D texture in it
   * @param w texture width
   * @param h texture height
   * @param format -- GLES20.GL_RGB , GLES20.GL_RGBA etc
   * @return The texture handle
   */
  public static int createTexture(int w,int h , int format) {
    // The new texture stays bound to GL_TEXTURE_2D on the active unit when this returns.
    int []tex = new int[1];

    // Generate the texture handle
    GLES20.glGenTextures(1, tex, 0);

    // Bind the texture handle
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);

    // Set the filtering
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

    // Set the wrapping
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

    // Initialize the texture data
    GLES20.glTexImage2D (GLES20.GL_TEXTURE_2D, 0, format,
            w, h, 0,format, GLES20.GL_UNSIGNED_BYTE, null);
    // An upload failure is only logged, and the handle is still returned.
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      Log.e(TAG, "LoadTexture: glTexImage2D() " + error);
    }
    return tex[0];
  }

  private static final String TAG = "SurfaceUtils";

  /**
   * Returns 0 when compilation fails, after deleting the shader object, so callers must test for 0
   * before attaching.
   */
  public static int compileShader (int type , String source) {
    int handle = GLES20.glCreateShader(type);
    GLES20.glShaderSource(handle, source);
    GLES20.glCompileShader(handle);
    int[] compileStatus = new int[1];
    GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

    if (compileStatus[0] != GLES20.GL_TRUE) {
      AppUtils.logMessage(TAG,"Compilation Error\n\tLog: " + GLES20.glGetShaderInfoLog(handle));
      GLES20.glDeleteShader(handle);
      handle = 0;
    }

    return handle;
  }


  /**
   * Loading a bitmap as texture
   * @param index GL_TEXTURE0 , GL_TEXTURE1
   * @param bmp Bitmap
   * @return the texture handle, or -1 if the bitmap is null or the upload failed
   */
  public static int loadBitmapTexture( final int index, final Bitmap bmp) {

    if ( bmp == null ) {
      return -1;
    }

    // index is a unit enum such as GL_TEXTURE0, not a plain 0-based number.
    GLES20.glActiveTexture(index);

    //Always same, can be templated out
    int target = GLES20.GL_TEXTURE_2D;

    //reflect correct format
    int format = GLES20.GL_RGB;
    // Any config not listed, including a null config, falls back to GL_RGB.
    if(bmp.getConfig() == Bitmap.Config.ARGB_8888)
      format = GLES20.GL_RGBA;
    else if(bmp.getConfig() == Bitmap.Config.ALPHA_8)
      format = GLES20.GL_ALPHA;
    else if(bmp.getConfig() == Bitmap.Config.RGB_565)
      format = GLES20.GL_RGB;
    else if(bmp.getConfig() == Bitmap.Config.ARGB_4444)
      format = GLES20.GL_RGBA;


    int tex[] = new int[1];
    GLES20.glGenTextures(1, tex, 0);
    // Binds the literal GL_TEXTURE_2D; target holds the same value, so both must change together.
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);

    GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

    // Always texImage2D, change internal format
    GLUtils.texImage2D(target, 0, format, bmp, 0);
    // On error the generated texture id is deleted before -1 is returned.
    int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      Log.e(TAG, "LoadTexture: glTexImage2D() " + error);
      GLES20.glDeleteTextures(1, tex, 0);
      return -1;
    }
    else {
      return tex[0];
    }
  }

}
