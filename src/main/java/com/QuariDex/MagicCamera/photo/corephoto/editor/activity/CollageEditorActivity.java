/*
 * Concrete editor screen that adds nothing to BaseEditorActivity.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor.activity;

public class CollageEditorActivity
    extends BaseEditorActivity {
}
