/*
 * Photo editor screen driven by a HorizontalPicker presenter. After the inherited onCreate builds
 * the screen, it hides the change action and shows the random action in its place.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.os.Bundle;
import android.view.View;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.camera.HorizontalPicker;

public class ChangeEffectActivity extends PhotoEditorActivity {

    @Override
    protected void createPresenter() {
        presenter = new HorizontalPicker(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.action_change).setVisibility(View.GONE);
        findViewById(R.id.action_random).setVisibility(View.VISIBLE);
    }
}
