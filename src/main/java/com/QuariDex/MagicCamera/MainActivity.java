/*
 * Builds the collage screen and keeps its pieces in CollageSettings so fragments and stickers can
 * reach them. onCreate sizes a four-cell grid, stacks the grid, sticker and text layers in one
 * container, and opens the style tab. Cell taps launch a gallery picker whose result fills the
 * remembered cell. The save button confirms the text editor while it is shown and otherwise
 * renders the container into a JPEG. onDestroy clears the shared statics, so StickerView then
 * turns to another screen's text editor.
 */
package com.QuariDex.MagicCamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.QuariDex.MagicCamera.classes.CollageGridView;
import com.QuariDex.MagicCamera.classes.GridCellView;
import com.QuariDex.MagicCamera.classes.StickerView;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The collage screen: a grid whose cells take photos from the gallery, with tabs to style it,
 * add stickers and add texts, and a save button. A "fullImagePath" extra is a frame put around
 * the grid at the start.
 */
public class MainActivity extends FragmentActivity implements GridCellView.CellTapListener, View.OnClickListener {
    private static final int REQUEST_PHOTO = 300;

    private CollageGridView grid;
    private RelativeLayout gridContainer;
    private TextView saveText;
    private int pickedCell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abm_activity_collage);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        CollageSettings.mainActivity = this;
        CollageSettings.screenWidth = metrics.widthPixels;
        CollageSettings.screenHeight = metrics.heightPixels;
        CollageSettings.canvasWidth = metrics.widthPixels;
        // The grid side is the screen width or half the screen height, whichever is smaller; a
        // 1080×2340 screen gives min(1080, 1170) = 1080.
        CollageSettings.baseSize = Math.min(metrics.widthPixels, metrics.heightPixels / 2);
        CollageSettings.selectedRatioIndex = 0;

        grid = new CollageGridView(this);
        grid.setGridNumber(4);
        // setGridSize stores the size in CollageSettings.gridWidth and gridHeight, which the
        // container's layout params read below, so it must run first.
        grid.setGridSize(CollageSettings.baseSize, CollageSettings.baseSize);
        grid.setCustomBackgroundColorId(0);
        gridContainer = findViewById(R.id.gridContainer);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CollageSettings.gridWidth, CollageSettings.gridHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        gridContainer.setLayoutParams(params);
        RelativeLayout stickers = new RelativeLayout(this);
        RelativeLayout texts = new RelativeLayout(this);
        // The order of adding sets the drawing order: the grid at the bottom, stickers over it and
        // texts on top, each filling the container.
        for (View layer : new View[]{grid, stickers, texts})
            gridContainer.addView(layer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CollageSettings.currentGrid = grid;
        CollageSettings.gridContainer = gridContainer;
        CollageSettings.stickerContainer = stickers;
        CollageSettings.textContainer = texts;

        saveText = findViewById(R.id.tvSave);
        for (int id : new int[]{R.id.ivBack, R.id.tvSave, R.id.tvStyle, R.id.tvSticker, R.id.tvText})
            findViewById(id).setOnClickListener(this);
        showTab(new StyleFragment());

        String frame = getIntent().getStringExtra("fullImagePath");
        if (frame != null) {
            // The load is asynchronous, so the frame appears on the grid only when loading
            // completes; a failed load leaves the grid as it is.
            ImageLoader.getInstance().loadImage(frame, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    grid.setCustomBorderBitmap(loadedImage);
                }
            });
        }
        AppUtils.logEvent("CollageActivity", "OPEN");
    }

    @Override
    protected void onDestroy() {
        CollageSettings.mainActivity = null;
        CollageSettings.currentGrid = null;
        CollageSettings.gridContainer = null;
        CollageSettings.stickerContainer = null;
        CollageSettings.textContainer = null;
        CollageSettings.textFragment = null;
        CollageSettings.currentTextView = null;
        CollageSettings.activeSelection = null;
        super.onDestroy();
    }

    private void showTab(Fragment fragment) {
        // The fragment is remembered only when it is the text editor; the save button and
        // removeTextFragment check this field.
        CollageSettings.textFragment = fragment instanceof TextFragment ? fragment : null;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_continer, fragment).commit();
        // Runs the replace at once, so the new fragment is attached when this method returns.
        getSupportFragmentManager().executePendingTransactions();
        // The same button reads Ok while text is being edited and Save otherwise.
        saveText.setText(fragment instanceof TextFragment ? "Ok" : "Save");
    }

    /** Opens the text editor; CollageSettings.currentTextView is the text it edits, if any. */
    public void showTextFragment() {
        showTab(new TextFragment());
    }

    public void removeTextFragment() {
        CollageSettings.resetTextState();
        if (CollageSettings.textFragment != null)
            getSupportFragmentManager().beginTransaction().remove(CollageSettings.textFragment).commit();
        CollageSettings.textFragment = null;
        getSupportFragmentManager().executePendingTransactions();
        saveText.setText("Save");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSave:
                // While the text editor is open, the button hands the tap to the editor's confirm
                // handler instead of saving.
                if (CollageSettings.textFragment != null)
                    ((TextFragment) CollageSettings.textFragment).onConfirmClicked(null);
                else
                    saveCollage();
                break;
            case R.id.tvStyle:
                showTab(new StyleFragment());
                break;
            case R.id.tvSticker:
                showTab(new StickerFragment());
                break;
            case R.id.tvText:
                // Clearing the edited sticker makes the editor start a new text rather than edit
                // the last one tapped.
                CollageSettings.currentTextView = null;
                showTextFragment();
                break;
        }
    }

    @Override
    public void onEmptyCellTapped(int index) {
        pickPhoto(index);
    }

    /**
     * A tap on a filled cell also opens the picker, so the chosen photo replaces that cell's
     * photo; the tap point is not used.
     */
    @Override
    public void onCellTapped(int index, Point point) {
        pickPhoto(index);
    }

    private void pickPhoto(int index) {
        // The result arrives later in onActivityResult, which reads this index to know which cell
        // to fill.
        pickedCell = index;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select a photo"), REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a content URI change nothing.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ImageSize size = new ImageSize(CollageSettings.baseSize, CollageSettings.baseSize);
            // Loads synchronously, decoded to about the grid side so that a large photo is not
            // kept at full size.
            Bitmap photo = ImageLoader.getInstance().loadImageSync(data.getData().toString(), size);
            if (photo != null)
                grid.setCellBitmap(photo, pickedCell);
        }
    }

    /** Writes the grid with its stickers and texts to the app's picture folder. */
    private void saveCollage() {
        // Deactivating the selected sticker hides its border and delete handle, so they are not
        // drawn into the picture.
        if (CollageSettings.activeSelection instanceof StickerView)
            ((StickerView) CollageSettings.activeSelection).setActive(false);
        // The bitmap takes the container's laid-out size, so it holds the grid with the sticker
        // and text layers exactly as they appear on screen.
        Bitmap bitmap = Bitmap.createBitmap(gridContainer.getWidth(), gridContainer.getHeight(), Bitmap.Config.ARGB_8888);
        gridContainer.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        dir.mkdirs();
        // A timestamp down to the second names the file.
        File file = new File(dir, "Collage_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            AppUtils.logException(e);
            Toast.makeText(this, "Some thing wrong happen", Toast.LENGTH_SHORT).show();
            return;
        }
        // Scanning registers the new JPEG with the media store so that the gallery lists it.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        Toast.makeText(this, "Collage is saved at " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        AppUtils.logEvent("CollageActivity", "SAVE");
    }
}
