/*
 * Lists device images from MediaStore, newest first, and returns the chosen paths. The action
 * picks the mode. In single mode the first tap returns. In multi mode taps toggle selection, and
 * the pick returns when the maximum is reached or on OK. returnSelection enforces the minimum for
 * every mode and finishes with INTENT_PATHS.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.view.GalleryAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Picks photos of the device (MediaStore, newest first). ACTION_MULTIPLE_PICK selects up to
 * INTENT_MULTIPLE_PICK_MAX_NUM photos and returns when that many are chosen (on OK when no maximum
 * is given); the _WITH_OK_BTN action returns on OK; any other action returns the first tapped
 * photo. The result needs at
 * least INTENT_MULTIPLE_PICK_MIN_NUM photos and carries their paths in INTENT_PATHS.
 */
public class GalleryPickerActivity extends Activity {

    public static final String ACTION_MULTIPLE_PICK = "ACTION_MULTIPLE_PICK";
    public static final String ACTION_MULTIPLE_PICK_WITH_OK_BTN = "ACTION_MULTIPLE_PICK_WITH_OK_BTN";

    protected GalleryAdapter adapter;
    private boolean multiPick;
    private boolean withOkButton;
    private int minNum;
    private int maxNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abm_activity_gallery_picker);
        onPrepare();

        String action = getIntent().getAction();
        // Either multi action turns on multi-select; any other action, including none, is single
        // pick.
        multiPick = ACTION_MULTIPLE_PICK_WITH_OK_BTN.equals(action) || ACTION_MULTIPLE_PICK.equals(action);
        // Defaults: at least one photo.
        minNum = getIntent().getIntExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 1);
        // Integer.MAX_VALUE stands for "no maximum".
        maxNum = getIntent().getIntExtra("INTENT_MULTIPLE_PICK_MAX_NUM", Integer.MAX_VALUE);
        // Without a maximum the selection never completes by itself, so it ends with OK.
        withOkButton = ACTION_MULTIPLE_PICK_WITH_OK_BTN.equals(action) || (multiPick && maxNum == Integer.MAX_VALUE);

        adapter = new GalleryAdapter(this, ImageLoader.getInstance());
        adapter.setMultiSelect(multiPick);
        // Loaded once on create, so images added while the picker is open do not appear.
        adapter.replaceItems(loadImages());

        GridView grid = (GridView) findViewById(R.id.picker_gv);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPhotoClicked(view, position);
            }
        });

        // The OK button is only made visible here; otherwise it keeps its layout visibility and
        // has no listener.
        View okButton = findViewById(R.id.btn_pick_ok);
        if (withOkButton) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnSelection(adapter.getSelectedItems());
                }
            });
        }
    }

    protected void onPrepare() {
    }

    private void onPhotoClicked(View view, int position) {
        if (!multiPick) {
            // In single mode, if INTENT_MULTIPLE_PICK_MIN_NUM is above 1, this one-item list fails
            // the minimum check and the tap does nothing.
            ArrayList single = new ArrayList();
            single.add(adapter.getItem(position));
            returnSelection(single);
            return;
        }
        // At the maximum, tapping a new photo is ignored, but a selected one can still be
        // deselected.
        if (!adapter.isSelected(position) && adapter.getSelectedItems().size() >= maxNum) {
            return;
        }
        adapter.toggleSelection(view, position);
        // Without an OK button the pick completes on reaching exactly maxNum. For example, with a
        // maximum of 3, the third selection returns at once.
        if (!withOkButton && adapter.getSelectedItems().size() == maxNum) {
            returnSelection(adapter.getSelectedItems());
        }
    }

    private void returnSelection(ArrayList items) {
        // Too few photos: nothing happens and the screen stays open.
        if (items.size() < minNum) {
            return;
        }
        String[] paths = new String[items.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = ((GalleryAdapter.GalleryItem) items.get(i)).path;
        }
        setResult(RESULT_OK, new Intent().putExtra("INTENT_PATHS", paths));
        finish();
    }

    private ArrayList loadImages() {
        ArrayList items = new ArrayList();
        // Reads only the file-path column (DATA), sorted by date added, newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                GalleryAdapter.GalleryItem item = new GalleryAdapter.GalleryItem();
                item.path = cursor.getString(0);
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
