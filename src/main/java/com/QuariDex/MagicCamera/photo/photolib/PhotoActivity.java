/*
 * Photo viewer that starts one of three editors for the photo on screen: the adjust editor, the
 * mirror editor and the shape editor. Each launch passes the current file both alone and as a
 * one-element array, sets the done-to-finish flag and waits for a result.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.QuariDex.MagicCamera.photo.corephoto.PhotoViewerActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;

import java.io.File;

public class PhotoActivity extends PhotoViewerActivity {


    @Override
    protected void onAdjust() {
        // currentFile is read when the button is used, so the editor gets whichever photo is shown
        // at that moment.
        final Intent intent = new Intent(this, PhotoAdjustBaseActivity.class);
        intent.putExtra("INTENT_FILE", currentFile);
        intent.putExtra("INTENT_DONE_TO_FINISH", true);
        intent.putExtra("INTENT_FILES", new File[]{this.currentFile});
        // All three editors are started with request code 1, so a returning result carries the
        // same code whichever editor sent it.
        this.startActivityForResult(intent, 1);
    }

    @Override
    protected void onEdit() {
        // The package name comes from MediaHelper at call time and forms the package half of the
        // component name.
        final String packageName = MediaHelper.getPackageInfo(this).packageName;
        final Intent intent = new Intent();
        intent.putExtra("INTENT_FILE", currentFile);
        intent.putExtra("INTENT_DONE_TO_FINISH", true);
        intent.putExtra("INTENT_FILES", new File[]{this.currentFile});
        // The mirror editor is started by its full class name within this app's package
        intent.setComponent(new ComponentName(packageName, "com.QuariDex.MagicCamera.photo.mirrorphoto.MirrorEditorActivity"));
        this.startActivityForResult(intent, 1);
    }

    @Override
    protected void onShapeEdit() {
        // Uses the same three extras as the adjust and mirror launches, so the shape editor gets
        // the same inputs.
        final Intent intent = new Intent(this, PhotoShapeBaseActivity.class);
        intent.putExtra("INTENT_FILE", currentFile);
        intent.putExtra("INTENT_DONE_TO_FINISH", true);
        intent.putExtra("INTENT_FILES", new File[]{this.currentFile});
        this.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
