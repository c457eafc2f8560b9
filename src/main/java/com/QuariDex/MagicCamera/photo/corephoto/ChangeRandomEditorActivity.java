/*
 * Editor screen that uses a ShapeEditor presenter and also reveals the change and random buttons.
 * Their clicks go to the base onClick, which opens the image chooser or asks the presenter to
 * randomize its effects.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.camera.ShapeEditor;

public class ChangeRandomEditorActivity extends PhotoEditorActivity {
    @Override
    protected void createPresenter() {
        presenter = new ShapeEditor(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout actionChange = (LinearLayout) findViewById(R.id.action_change);
        LinearLayout actionRandom = (LinearLayout) findViewById(R.id.action_random);

        actionChange.setVisibility(View.VISIBLE);
        actionRandom.setVisibility(View.VISIBLE);
    }
}
