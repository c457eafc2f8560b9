/*
 * Per-cell menu for a grid collage: when a cell layer is tapped it builds a menu that depends on
 * whether the cell already holds an image, offering colour, gallery or camera for empty cells and
 * colour, change, swap or edit for filled ones. Gallery, camera and edit start other activities
 * for a result with request codes 1002, 1001 and 2001. Swapping takes two steps: choosing swap
 * sets swapMode, and the next tap on a different cell swaps the two cells' overlays and closes the
 * menu. slotIndex, the tapped cell's index, is shared by the swap step and the edit output file
 * name.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor.menu;

import android.content.Intent;
import android.provider.MediaStore;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.GridEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.AspectFitLayer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;

import java.io.File;

public class CollageItemPanel
    extends SubEditorPanel {

    /**
     * Codes given to each menu item and matched against getSortOrder in onMenuItemClicked.
     */
    private static final int ROOT_SWAP = 201;
    private static final int ROOT_GALLERY = 202;
    private static final int ROOT_GALLERY_CHANGE = 203;
    private static final int ROOT_EDIT = 204;
    private static final int ROOT_CAMERA = 205;
    private static final int ROOT_BG_COLOR = 206;



    private Class cameraActivityClass;
    private Class galleryActivityClass;

    /**
     * Set only when a new cell is selected outside swap mode, so during a swap it still names the
     * first cell.
     */
    private int slotIndex; // current clicked slot index
    private boolean swapMode; // show swap mode or not

    /**
     * There is no createMenus override, so the base leaves menuItems empty; the list is filled
     * each time showLayerMenu selects a new cell.
     */
    public CollageItemPanel(GridEditorActivity editorActivity, EditorBaseGLView baseGLView, Class cameraClass, Class galleryClass) {
        super(editorActivity, baseGLView);

        this.cameraActivityClass = cameraClass;
        this.galleryActivityClass = galleryClass;
        this.iconSize = 20;
        this.iconPadding = 10;
    }

    @Override
    public boolean dismissLayer() {
        // Leaving the layer cancels any pending swap before the base decides whether to keep or
        // clear the selection.
        swapMode = false;
        return super.dismissLayer();
    }

    @Override
    public void showLayerMenu(Layer layer) {
        ((GridEditorActivity)activity).applyChanges();
        // Tapping the already selected layer returns before the swap check, so a pending swap
        // stays armed.
        if (selectedLayer == layer){
            return;
        }
        // The cell index is used as the slot index for swapping and for naming the cache file.
        int index = ((AspectFitLayer)layer).getCellIndex();
        // Example: with slotIndex 0 armed, tapping cell 2 swaps overlays 0 and 2; slotIndex and
        // selectedLayer keep their old values.
        if (swapMode){
            overlayView.swapOverlays(slotIndex, index);
            overlayView.requestRender();
            hideMenu();
            swapMode = false;
            return;
        }
        this.slotIndex = index;
        this.selectedLayer = layer;

        // The menu is rebuilt on every new selection, since which items apply depends on hasImage.
        this.menuItems.clear();
        if (((AspectFitLayer)selectedLayer).hasImage()){
            // has image
            this.menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_bgcolor), "thumbs/menus/text_color.png", null, ROOT_BG_COLOR));

            this.menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_change), "thumbs/menus/part_gallery.png", null, ROOT_GALLERY_CHANGE));
            this.menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_swap), "thumbs/menus/menu_swap.png", null, ROOT_SWAP));
            this.menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_edit), "thumbs/menus/menu_edit.png", null, ROOT_EDIT));
        } else {
            // no image
            this.menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_bgcolor), "thumbs/menus/text_color.png", null, ROOT_BG_COLOR));
            this.menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_gallery), "thumbs/menus/part_gallery.png", null, ROOT_GALLERY));
            this.menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_camera), "thumbs/menus/part_camera.png", null, ROOT_CAMERA));
        }

        currentItems = this.menuItems;
        renderMenu();
    }

    private void openGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Any app that can return image content may answer; the result is delivered back to the
        // activity under request code 1002.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Photo"), 1002);
    }

    protected void startEditActivity(){

        Intent intent = new Intent(activity, galleryActivityClass);
        intent.putExtra("INTENT_FILES", new File[]{new File(selectedLayer.getImagePath())});
        // The output file is named by cell index in the external cache directory, for example
        // 2.jpg for cell 2, so each cell has its own output path.
        File file = new File(activity.getExternalCacheDir(), slotIndex + ".jpg");
        intent.putExtra("INTENT_FILE", file);
        intent.putExtra("INTENT_DONE_TO_FINISH", true);

        activity.startActivityForResult(intent, 2001);

    }

    protected void openCamera(){
        Intent intent = new Intent(activity, cameraActivityClass);
        // The camera class is started explicitly, with the image capture action also set.
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onColorChanged(int color) {
        ((AspectFitLayer)selectedLayer).setColor(color);
        overlayView.requestRender();
    }

    @Override
    protected void onMenuItemClicked(int which) {
        BadgeOverlay item = (BadgeOverlay) menuItems.get(which);
        switch (item.getSortOrder()) {
            case ROOT_BG_COLOR: {
                // The picker starts from the selected cell's current colour.
                super.openColorPicker(((AspectFitLayer)selectedLayer).getColor());
                return;
            }
            case ROOT_SWAP:
                // Only arms swap mode; the swap itself happens in showLayerMenu on the next tap.
                swapMode = true;
                showHint(activity.getString(R.string.str_select_to_swap));
                break;
            case ROOT_GALLERY_CHANGE:
            // Replacing an image and filling an empty cell use the same gallery chooser.
            case ROOT_GALLERY: {
                openGallery();
                break;
            }
            case ROOT_CAMERA: {
                openCamera();
                break;
            }
            case ROOT_EDIT: {
                // open editor to edit this photo
                startEditActivity();
                break;
            }
        }
    }

}
