/*
 * Per-cell menu for a grid collage: tapping a cell builds a menu whose entries depend on whether
 * that cell already holds an image. Entries either start an activity for a result (camera 1001,
 * gallery 1002, cropper 2001), open a color picker for the cell background, or arm a two-tap swap.
 * The swap depends on state carried between calls: one tap sets slotIndex and swapPending, and the
 * next showLayerMenu call consumes them. Results of the started activities are delivered to the
 * hosting activity rather than to this class.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.provider.MediaStore;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.GridCollageActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.BitmapLayer;

import java.io.File;

public class CollageItemMenu extends SubEditorPanel {
    private Class cameraActivity;
    private Class galleryActivity;
    /**
     * Cell index of the last selected layer; it is the first cell of a swap and names the
     * cropper's output file.
     */
    private int slotIndex;
    /**
     * True from choosing Swap until the next cell tap or a dismissal.
     */
    private boolean swapPending;

    public CollageItemMenu(GridCollageActivity collageActivity, EditorBaseGLView view, Class cameraClass, Class galleryClass) {
        super(collageActivity, view);
        cameraActivity = cameraClass;
        galleryActivity = galleryClass;
        // Sets the inherited icon size and padding used for this menu's badges.
        iconSize = 20;
        iconPadding = 10;
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1002 lets the activity tell the gallery result apart from the camera (1001)
        // and cropper (2001) results.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Photo"), 1002);
    }

    @Override
    public boolean dismissLayer() {
        // Clearing the flag here keeps an abandoned swap from turning the next ordinary cell tap
        // into a swap.
        swapPending = false;
        return super.dismissLayer();
    }

    @Override
    public void showLayerMenu(Layer layer) {
        ((GridCollageActivity)activity).applyChanges();
        // Pending changes are committed before anything else, and a repeated tap on the already
        // selected cell then does nothing more.
        if (selectedLayer == layer) {
            return;
        }
        // Every layer handed to this menu is treated as a BitmapLayer; any other Layer type would
        // fail this cast.
        int index = ((BitmapLayer)layer).getCellIndex();
        if (swapPending) {
            // a swap was requested: exchange the previously selected cell with this one
            overlayView.swapOverlays(slotIndex, index);
            // selectedLayer and slotIndex are left on the first cell here; only the flag is reset
            // once the swap is drawn and the menu closed.
            overlayView.requestRender();
            hideMenu();
            swapPending = false;
            return;
        }
        slotIndex = index;
        selectedLayer = layer;
        menuItems.clear();
        // A filled cell offers change, swap and edit, while an empty one offers gallery and camera
        // instead; both lists begin with background color.
        if (((BitmapLayer)selectedLayer).hasImage()) {
            menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_bgcolor), "thumbs/menus/text_color.png", null, 206));
            menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_change), "thumbs/menus/part_gallery.png", null, 203));
            menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_swap), "thumbs/menus/menu_swap.png", null, 201));
            menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_edit), "thumbs/menus/menu_edit.png", null, 204));
        } else {
            menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_bgcolor), "thumbs/menus/text_color.png", null, 206));
            menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_gallery), "thumbs/menus/part_gallery.png", null, 202));
            menuItems.add(new BadgeItem(activity.getString(R.string.editor_collage_camera), "thumbs/menus/part_camera.png", null, 205));
        }
        currentItems = menuItems;
        renderMenu();
    }

    protected void launchCropper() {
        Intent intent = new Intent(activity, galleryActivity);
        // The cropper receives the cell's current image as a one-element file array and writes to
        // the external cache under the slot index, for example slot 2 writes 2.jpg, so each cell
        // gets its own output file.
        intent.putExtra("INTENT_FILES", new File[]{new File(selectedLayer.getImagePath())} );
        intent.putExtra("INTENT_FILE", new File(activity.getExternalCacheDir(), slotIndex + ".jpg"));
        intent.putExtra("INTENT_DONE_TO_FINISH", true);
        activity.startActivityForResult(intent, 2001);
    }

    protected void openCamera() {
        Intent intent = new Intent(activity, cameraActivity);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onColorChanged(int color) {
        ((BitmapLayer)selectedLayer).setColor(color);
        // The color is set on the layer itself, so a redraw is requested for it to appear.
        overlayView.requestRender();
    }

    @Override
    protected void onMenuItemClicked(int i) {
        AnimatorListenerAdapter listener;
        // Camera, gallery and cropper entries launch at once and return, leaving the main menu
        // shown; only swap and color wait for the hide animation.
        switch (((BadgeOverlay) menuItems.get(i)).getSortOrder()) {
            default:return;
            case 205:
                openCamera();
                return;
            case 202:
            // The empty-cell Gallery entry and the filled-cell Change entry open the same picker
            // with the same request code.
            case 203:
                openGallery();

                return;
            case 201:
                // Set before the animation starts, so the next showLayerMenu call performs the
                // swap even if it comes while the menu is still hiding.
                swapPending = true;
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        showHint(activity.getString(R.string.str_select_to_swap));
                    }
                };break;
            case 204:
                launchCropper();
                return;
            case 206:
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        int color = ((BitmapLayer)selectedLayer).getColor();
                        openColorPicker(color);
                    }
                };break;
        }
        hideMainMenu(listener);
    }

}
