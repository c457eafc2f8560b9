/*
 * Editor screen driven by an RgbShiftOperation presenter that shows a reset button and hides
 * change and random. Reset calls the presenter's refreshOperation, and other clicks go to the base
 * onClick. An exception from either path is caught and dropped.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.camera.RgbShiftOperation;

public class ResetEditorActivity extends PhotoEditorActivity {
    @Override
    protected void createPresenter() {
        presenter = new RgbShiftOperation(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout actionRandom = (LinearLayout) findViewById(R.id.action_random);
        LinearLayout actionReset = (LinearLayout) findViewById(R.id.action_reset);
        LinearLayout actionChange = (LinearLayout) findViewById(R.id.action_change);

        // Visibility is set after super.onCreate, which inflates the layout these views come from.
        actionReset.setVisibility(View.VISIBLE);
        actionChange.setVisibility(View.GONE);
        actionRandom.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.action_reset)
                ((RgbShiftOperation) presenter).refreshOperation();
            else
                super.onClick(view);
        } catch (Exception ex) {

        }
    }
}
