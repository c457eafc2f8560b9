/*
 * Runs a two-photo blend. It opens the picker for exactly two photos. Tapping either photo sends
 * it through the effect editor, and the edited file replaces it. The blend button passes both
 * current files to the blend editor with a new output path in the pictures folder. The files array
 * is the shared state; a slot stays null until a pick or an edit fills it.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Two-photo blend: picks two photos, lets each be filtered in an editor (tap a photo), then opens
 * the blend editor on both.
 */
public class Photo2ContainerActivity2 extends Activity implements View.OnClickListener {

    /**
     * The two edit requests use 3002 and 3003, one per photo slot.
     */
    private static final int REQUEST_PICK = 3001;
    private static final int REQUEST_EDIT_FIRST = 3002;

    /**
     * Index 0 is the first photo and index 1 the second.
     */
    protected File[] files = new File[2];
    private ImageView[] photoViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abm_activity_photo2_container);
        MediaHelper.initInstance(this);

        photoViews = new ImageView[]{(ImageView) findViewById(R.id.photo1_iv), (ImageView) findViewById(R.id.photo2_iv)};
        for (ImageView v : photoViews) {
            v.setOnClickListener(this);
        }
        findViewById(R.id.btn_pick).setOnClickListener(this);
        findViewById(R.id.btn_blend).setOnClickListener(this);

        // The picker opens on the first create only, not after recreation.
        if (savedInstanceState == null) {
            startMultiPick(GalleryPickerActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_pick) {
            startMultiPick(GalleryPickerActivity.class);
        } else if (id == R.id.btn_blend) {
            // Blending needs both slots filled; otherwise the tap is ignored.
            if (files[0] != null && files[1] != null) {
                startBlendActivity(BasicEditorActivity.class);
            }
        } else {
            // Any other clicked view counts as a photo; everything except photo1_iv maps to slot
            // 1.
            int i = id == R.id.photo1_iv ? 0 : 1;
            if (files[i] != null) {
                // The edit output goes to the cache folder as the timestamp plus "_" and the slot
                // index, e.g. "<stamp>_1.jpg" for the second photo.
                File resultFile = new File(getCacheDir(), MediaHelper.createTimeStamp() + "_" + i + ".jpg");
                startEditor(REQUEST_EDIT_FIRST + i, files[i], resultFile);
            }
        }
    }

    protected void startMultiPick(Class pickerClass) {
        Intent intent = new Intent(this, pickerClass);
        // Min and max of 2 make the picker return only exactly two photos, confirmed with OK.
        intent.setAction(GalleryPickerActivity.ACTION_MULTIPLE_PICK_WITH_OK_BTN);
        intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 2);
        intent.putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 2);
        startActivityForResult(intent, REQUEST_PICK);
    }

    protected void startEditor(int requestCode, File file, File resultFile) {
        Intent intent = new Intent(this, ChangeEffectActivity.class);
        intent.putExtra("INTENT_FILE", resultFile);
        // Asks the editor to finish when done and return INTENT_FILE.
        intent.putExtra("INTENT_DONE_TO_FINISH", true);
        intent.putExtra("INTENT_FILES", new File[]{file});
        startActivityForResult(intent, requestCode);
    }

    protected void startBlendActivity(Class blendClass) {
        Intent intent = new Intent(this, blendClass);
        intent.putExtra("INTENT_FILES", new File[]{files[0], files[1]});
        // The blended result is named by timestamp in the app's pictures folder.
        intent.putExtra("INTENT_FILE", new File(MediaHelper.getInstance().getPicturesDir(), MediaHelper.createTimeStamp() + ".jpg"));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or edit keeps the current photos.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK) {
            String[] paths = data.getStringArrayExtra("INTENT_PATHS");
            // Fills at most two slots; a shorter or missing array leaves the other slots
            // unchanged.
            for (int i = 0; i < 2 && paths != null && i < paths.length; i++) {
                setPhoto(i, new File(paths[i]));
            }
        } else if (requestCode == REQUEST_EDIT_FIRST || requestCode == REQUEST_EDIT_FIRST + 1) {
            File edited = (File) data.getSerializableExtra("INTENT_FILE");
            if (edited != null) {
                // Subtracting the base gives back the slot: 3003 - 3002 = 1.
                setPhoto(requestCode - REQUEST_EDIT_FIRST, edited);
            }
        }
    }

    private void setPhoto(int i, File file) {
        files[i] = file;
        ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), photoViews[i]);
    }
}
