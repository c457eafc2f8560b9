/*
 * Camera mode that layers a shape mask between the current effect and the frame in the live
 * preview. Five shape lists are built from template folders, and the chosen shape is stored in
 * PREF_SHAPE_ID as category * 1000 + index, with categories 0 basic, 1 hearts, 2 cool, 3 animals
 * and 4 flowers. The shape button opens a category menu (code 201); choosing a category fills
 * currentItems, and choosing an item saves the new shape. Randomizing picks a category and a shape
 * and saves them the same way.
 */
package com.QuariDex.MagicCamera.photo.corephoto.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.CameraActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.CameraPreviewRenderer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.OriginalEffect;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.List;

public class ShapeCameraMode extends CameraCaptureController {

    protected BlendOption selectedShape;
    protected int shapeCategory;

    protected List basicShapes;
    protected List heartShapes;
    protected List flowerShapes;
    protected List coolShapes;
    protected List animalShapes;

    public ShapeCameraMode(final CameraActivity cameraActivity) {
        super(cameraActivity);

        captureRequested = false;

        basicShapes = ListFactory.buildTemplateList("basic/", "basic/", 10, 7, true);
        heartShapes = ListFactory.buildTemplateList("hearts/", "hearts/", 10, 7, true);
        flowerShapes = ListFactory.buildTemplateList("flowers/", "flowers/", 10, 7, true);
        coolShapes = ListFactory.buildTemplateList("cool/", "cool/", 10, 7, true);
        animalShapes = ListFactory.buildTemplateList("animals/", "animals/", 10, 7, true);

        // Runs last because it reads the shape lists built just above.
        loadSelectedShape();
    }

    @Override
    protected void createRenderer() {
        // Supplies the previewView that the base constructor adds to the layout.
        previewView = new CameraPreviewRenderer(activity, this);
    }

    // The stored shape id is encoded as category * 1000 + index within the category
    private void loadSelectedShape() {
        // Example: a stored 2003 gives category 2 (cool) and index 3; the default 0 selects the
        // first basic shape.
        int selectedId = PreferenceStore.getInstance().getInt("PREF_SHAPE_ID", 0);
        int category = selectedId / 1000;
        int location = selectedId % 1000;
        List items = basicShapes;

        switch (category) {
            case 0:
                items = basicShapes;
                break;
            case 1:
                items = heartShapes;
                break;
            case 2:
                items = coolShapes;
                break;
            case 3:
                items = animalShapes;
                break;
            default:
                items = flowerShapes;
                break;
        }

        // An index past the end of the list leaves selectedShape null, so the first basic shape is
        // used instead.
        if (items != null && items.size() > location)
            selectedShape = (BlendOption) items.get(location);

        if (selectedShape == null)
            selectedShape = (BlendOption) basicShapes.get(0);
    }

    @Override
    public void onControlClicked(final int control) {

        // The shape button swaps the main menu for the category titles only after the hide
        // animation ends.
        if (control == R.id.camera_r1_btn) {
            hideMainMenu(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    menuTitles = activity.getResources().getStringArray(R.array.shapeTypesMenuList);
                    selectedIndex = 0;
                    openMenu(201);
                }
            });
        } else {
            super.onControlClicked(control);
        }
    }

    @Override
    public void randomizeEffects() {
        hideMenu();

        // Math.random() * 5 truncates to 0..4, and 4 falls through to the default flowers branch,
        // which matches the stored category codes.
        final int category = (int) (Math.random() * 5);
        List items = basicShapes;

        switch (category) {
            case 0:
                items = basicShapes;
                break;
            case 1:
                items = heartShapes;
                break;
            case 2:
                items = coolShapes;
                break;
            case 3:
                items = animalShapes;
                break;
            default:
                items = flowerShapes;
                break;
        }

        if (items != null && items.size() > 0) {
            int location = (int) (Math.random() * items.size());
            selectedShape = (BlendOption) items.get(location);
            PreferenceStore.getInstance().putInt("PREF_SHAPE_ID", category * 1000 + location);
        }

        // The shape is chosen and saved before the base randomization runs.
        super.randomizeEffects();
    }

    @Override
    public void applyOperations() {
        // OriginalEffect is swapped for the second entry of effectList, so it is never passed to
        // the preview here; the preview receives the effect, the shape and the frame, in that
        // order.
        if (currentEffect instanceof OriginalEffect)
            currentEffect = (BlendOption) effectList.get(1);

        previewView.setOperation(new BlendOption[]{
                currentEffect, selectedShape,
                currentFrame});
    }

    @Override
    protected void onOptionSelected(final int option) {
        // Option positions match the category codes, and an option outside 0..4 keeps the previous
        // currentItems. shapeCategory changes only when the hide animation ends, and the base
        // handler runs in every case.
        if (menuMode == 201) {
            switch (option) {
                case 0:
                    currentItems = basicShapes;
                    break;
                case 1:
                    currentItems = heartShapes;
                    break;
                case 2:
                    currentItems = coolShapes;
                    break;
                case 3:
                    currentItems = animalShapes;
                    break;
                case 4:
                    currentItems = flowerShapes;
                    break;
            }

            hideMainMenu(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    shapeCategory = option;
                    showSubMenu(201);
                }
            });
        }

        super.onOptionSelected(option);
    }

    @Override
    protected void onSubItemSelected(int index) {
        if (menuMode == 201) {
            // The id uses shapeCategory from the last category choice, so index 3 in category 1
            // stores 1003.
            selectedShape = (BlendOption) currentItems.get(index);
            int shapeId = shapeCategory * 1000 + index;
            PreferenceStore.getInstance().putInt("PREF_SHAPE_ID", shapeId);
        }

        super.onSubItemSelected(index);
    }
}
