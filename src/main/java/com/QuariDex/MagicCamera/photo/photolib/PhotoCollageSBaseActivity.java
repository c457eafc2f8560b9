/*
 * Template collage editor that sets a CollageEditorWithDataNavigator as its presenter and asks
 * MultiPhotoPickerActivity for up to a given number of photos, with an OK button.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import android.content.Intent;

import com.QuariDex.MagicCamera.photo.corephoto.GridCollageActivity;
import com.QuariDex.MagicCamera.photo.photolib.collage.CollageEditorWithDataNavigator;

/**
 * Collage editor for template layouts (TemplateCollageLayout), chosen by TemplateActivity.
 */
public class PhotoCollageSBaseActivity extends GridCollageActivity {

    @Override
    protected void createPresenter() {
        presenter = new CollageEditorWithDataNavigator(this);
    }

    @Override
    protected void pickGridPhotos(final int maxCount) {
        // The picker is launched for a result under request code 2002, the same code the grid
        // collage editor uses.
        final Intent intent = new Intent(this, MultiPhotoPickerActivity.class);
        // This action string asks the picker to pick several photos and confirm with an OK button.
        intent.setAction("ACTION_MULTIPLE_PICK_WITH_OK_BTN");
        // maxCount caps how many photos the picker returns.
        intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", maxCount);
        this.startActivityForResult(intent, 2002);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

}
