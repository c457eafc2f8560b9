package com.QuariDex.MagicCamera.photo.corephoto.editor.activity;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Base for editor screens; the list built in the constructor is discarded at once.
 */
public abstract class BaseEditorActivity
    extends Activity {

    public BaseEditorActivity() {
        new ArrayList();
    }

}
