/*
 * Lists the app's saved .jpg photos in a grid and opens the viewer for the tapped one. The listing
 * is rebuilt on each resume, so photos saved elsewhere appear on return. A File passed as
 * INTENT_FILE is opened once, after the first listing that contains it.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.view.GalleryAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the photos saved by the app, newest first; a tap opens the photo. A just-saved photo
 * (INTENT_FILE) is opened once on arrival.
 */
public class GalleryActivity extends Activity {

    /**
     * Holds GalleryItems whose paths mirror photoFiles, index for index.
     */
    protected GalleryAdapter adapter;
    /**
     * A raw List of File objects, replaced on every resume.
     */
    protected List photoFiles = new ArrayList();
    /**
     * The pending file to auto-open; cleared once looked up.
     */
    private File savedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abm_activity_gallery);
        MediaHelper.initInstance(this);

        adapter = new GalleryAdapter(this, ImageLoader.getInstance());
        // A tap opens a photo instead of selecting it.
        adapter.setMultiSelect(false);
        GridView grid = (GridView) findViewById(R.id.gallery_gv);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPhoto(position, false);
            }
        });

        if (getIntent().getExtras() != null) {
            savedFile = (File) getIntent().getExtras().getSerializable("INTENT_FILE");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-listed on each resume so edits and deletions made in the viewer show up.
        photoFiles = MediaHelper.listFilesEndingWith(MediaHelper.getInstance().getPicturesDir(), ".jpg");
        ArrayList items = new ArrayList();
        for (Object f : photoFiles) {
            GalleryAdapter.GalleryItem item = new GalleryAdapter.GalleryItem();
            item.path = ((File) f).getAbsolutePath();
            items.add(item);
        }
        adapter.replaceItems(items);

        if (savedFile != null) {
            // indexOf relies on File.equals, which compares paths, so the extra must hold the same
            // path form as the listing.
            int index = photoFiles.indexOf(savedFile);
            // Cleared before opening, so returning from the viewer does not open it again.
            savedFile = null;
            if (index >= 0) {
                openPhoto(index, true);
            }
        }
    }

    /**
     * The viewer gets an index into photoFiles as listed at the last resume, plus whether it
     * follows an edit.
     */
    protected void openPhoto(int position, boolean isAfterEdit) {
        android.content.Intent intent = new android.content.Intent(this, PhotoViewerActivity.class);
        intent.putExtra("INTENT_POSITION", position);
        intent.putExtra("INTENT_IS_AFTER_EDIT", isAfterEdit);
        startActivity(intent);
    }

    public void onBtnClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
