/*
 * Photo container screen that routes its blend, multi-pick and editor launches to this package's
 * activities. The blend and pick overrides replace whatever class the caller passes; the editor
 * launch sends the source file and the target file to FiltersEditorBaseActivity.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import android.content.Intent;

import com.QuariDex.MagicCamera.photo.corephoto.Photo2ContainerActivity2;

import java.io.File;

public class Photo2ContainerActivity extends Photo2ContainerActivity2 {
    @Override
    protected void startBlendActivity(final Class activityClass) {
        // The activityClass argument is ignored, so blending always opens
        // PhotoBlenderBaseActivity.
        super.startBlendActivity(PhotoBlenderBaseActivity.class);
    }

    @Override
    protected void startMultiPick(final Class activityClass) {
        // The activityClass argument is ignored, so picking always opens MultiPhotoPickerActivity.
        super.startMultiPick(MultiPhotoPickerActivity.class);
    }

    @Override
    protected void startEditor(final int requestCode, final File file, final File resultFile) {
        // resultFile goes out as INTENT_FILE while the source file goes as a one-element
        // INTENT_FILES array, and the reply comes back under the caller's requestCode.
        final Intent intent = new Intent(this, FiltersEditorBaseActivity.class);
        intent.putExtra("INTENT_FILE", resultFile);
        intent.putExtra("INTENT_DONE_TO_FINISH", true);
        intent.putExtra("INTENT_FILES", new File[] { file });
        this.startActivityForResult(intent, requestCode);

    }
}
