/*
 * Collage frame editor screen. It swaps in a CollageFrameEditor presenter and shows the add
 * button, which opens the system image chooser. The chosen image then reaches the presenter
 * through the base activity's result handling.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.os.Bundle;
import android.view.View;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.view.collage.CollageFrameEditor;

public class AddGridActivity extends PhotoEditorActivity {
    @Override
    protected void createPresenter() {
        presenter = new CollageFrameEditor(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_add) {
            pickImage();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.action_add).setVisibility(View.VISIBLE);
    }

}
