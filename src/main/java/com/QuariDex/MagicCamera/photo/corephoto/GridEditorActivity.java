/*
 * Layout collage screen built like the template variant but around a CollageLayoutEditor
 * presenter. The add button opens the gallery picker limited to the presenter's empty slot count,
 * and request 2002 hands the chosen paths back through setImagePaths. Request 2001 replaces one
 * image with the file in the INTENT_FILE extra. Leaving goes through canExit, then closes an empty
 * collage directly or asks for confirmation.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.view.collage.CollageLayoutEditor;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.view.ConfirmDialog;

import java.io.File;

public class GridEditorActivity extends PhotoEditorActivity {
    @Override
    protected void createPresenter() {
        presenter = new CollageLayoutEditor(this);
    }

    /**
     * Request 2002 must match the case in onActivityResult below; otherwise the picked paths would
     * fall through to the base handler, which does nothing with that code.
     */
    protected void pickGridPhotos(int max) {
        Intent intent = new Intent(this, GalleryPickerActivity.class);
        intent.setAction("ACTION_MULTIPLE_PICK_WITH_OK_BTN");
        intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", max);
        startActivityForResult(intent, 2002);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker leaves the collage unchanged.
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
                ((CollageLayoutEditor) presenter).setImagePaths(strings);
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Public entry that forwards to the presenter's applyChanges through the layout editor type.
     */
    public void applyChanges() {
        ((CollageLayoutEditor) presenter).applyChanges();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_add) {
            // Example: a collage with 6 slots and 2 photos reports 4 empty slots, so the picker
            // allows 4 more; a full collage only shows a toast.
            CollageLayoutEditor collageLayoutEditor = (CollageLayoutEditor) presenter;
            int emptySlotCount = collageLayoutEditor.getEmptySlotCount();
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


        CollageLayoutEditor collageLayoutEditor = (CollageLayoutEditor) presenter;
        // A collage with no photo in any slot is closed without asking.
        if (collageLayoutEditor.areAllSlotsEmpty()) {
            finish();
            return;
        }


        // The confirm dialog reports the pressed button in arg1. Cancel leaves the editor open,
        // and OK calls finish.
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
