package com.QuariDex.MagicCamera.photo.corephoto.editor.activity;

import android.app.Activity;

/**
 * Base for editor screens.
 */
public abstract class BaseEditorActivity
    extends Activity {

}
