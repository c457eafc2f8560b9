/*
 * Template collage screen in which a CollageTemplateEditor presenter fills the slots. The add
 * button opens the gallery picker, capped at the number of empty slots, and the returned paths go
 * back to the presenter. Results arrive through onActivityResult: request 2002 carries the picked
 * paths, 2001 carries a single replacement file, and any other code falls back to the base
 * handling. Leaving first asks the presenter, closes an all-empty template at once and otherwise
 * confirms before discarding.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.view.collage.CollageTemplateEditor;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.view.ConfirmDialog;

import java.io.File;

public class GridCollageActivity extends PhotoEditorActivity {

    @Override
    protected void createPresenter() {
        presenter = new CollageTemplateEditor(this);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Cancelled or failed results are dropped before the request code is checked, so neither
        // this class nor the base handler sees them.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case 2001: {
                File photoFile = (File) data.getExtras().getSerializable("INTENT_FILE");
                presenter.replaceImage(photoFile);
            }
            break;
            case 2002: {
                String[] strings = data.getStringArrayExtra("INTENT_PATHS");
                ((CollageTemplateEditor) presenter).setImagePaths(strings);
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the multi-select picker with an OK button, limited to max photos; the result comes
     * back under request 2002.
     */
    protected void pickGridPhotos(int max) {
        Intent intent = new Intent(this, GalleryPickerActivity.class);
        intent.setAction("ACTION_MULTIPLE_PICK_WITH_OK_BTN");
        intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", max);
        startActivityForResult(intent, 2002);
    }

    public void applyChanges() {
        presenter.applyChanges();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_add) {
            // The cast holds because createPresenter in this class installs a
            // CollageTemplateEditor. Example: a four-slot template with one photo gives 3 empty
            // slots, so at most 3 photos can be picked; with 0 empty slots a toast says every grid
            // is filled.
            CollageTemplateEditor collageTemplateEditor = (CollageTemplateEditor) presenter;
            int emptySlotCount = collageTemplateEditor.getEmptySlotCount();
            if (emptySlotCount > 0) {
                pickGridPhotos(emptySlotCount);
            } else {
                MediaHelper.showCenteredToast(this, getString(R.string.str_all_grids_filled));
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.action_add).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (!presenter.canExit())
            return;

        CollageTemplateEditor collageTemplateEditor = (CollageTemplateEditor) presenter;
        // A template with no photo in any slot closes at once; otherwise it asks before discarding.
        if (collageTemplateEditor.areAllSlotsEmpty()) {
            finish();
            return;
        }

        // The handler is created on the UI thread, so handleMessage runs there; only a
        // positive-button value in arg1 closes the screen.
        Message msg = Message.obtain(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int action = msg.arg1;
                if (action != DialogInterface.BUTTON_POSITIVE)
                    return;

                finish();
            }

        });
        ConfirmDialog dialog = new ConfirmDialog(this, R.string.title_warning,
                R.string.str_quit_without_saving, android.R.string.cancel,
                android.R.string.ok, msg);
        dialog.show();
    }
}
