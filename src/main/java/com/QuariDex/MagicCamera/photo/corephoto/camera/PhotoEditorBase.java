/*
 * Runs a photo editing screen over a GL canvas. The launching intent supplies the input files, the
 * output file and a finish flag. Queued files go to the canvas once, in onStart, and each file
 * leaves the queue when onLayerAdded reports its layer. Menu choices fill selectedEffect and
 * selectedFrame, which applyOperations sends as a two-element operation array. Selected text and
 * sticker layers are handed to their own controllers, tracked in activeController, which canExit
 * uses to back out step by step. onImageReady writes a delivered bitmap to outputFile, steps
 * through pages in multi-page mode, then sets the result and finishes if a finish was requested.
 */
package com.QuariDex.MagicCamera.photo.corephoto.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.GalleryActivity;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.StickerMenu;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.SubEditorPanel;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.TextMenu;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.sticker.StickerOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.text.TextOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.resolution.ResolutionOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditorBase extends SubEditorPanel implements RenderListener {

    /**
     * Only read in onImageReady; while true, each saved bitmap moves on to the next entry of
     * currentItems instead of finishing.
     */
    protected boolean multiPage = false;
    /**
     * Index of the page being saved in multi-page mode; it starts at 0 and is also used as the
     * output file name.
     */
    private int pageIndex;
    /**
     * Queue of images still waiting for the canvas; onLayerAdded removes entries as their layers
     * appear.
     */
    protected List files;
    protected File outputFile;
    protected boolean doneToFinish;
    /**
     * Set once the queued files have been passed to the canvas, so a repeated onStart does not add
     * them again.
     */
    protected boolean filesQueued;
    protected boolean finishAfterSave;
    protected List frameOps;
    protected List effectOps;
    protected List aspectRatios;
    protected BlendOption selectedEffect;
    protected BlendOption selectedFrame;

    /**
     * Controller that currently owns the menus: this editor, the text or sticker controller, or a
     * subclass controller; canExit and onLayerSelected compare against it.
     */
    protected SubEditorPanel activeController;
    protected SubEditorPanel textController;
    protected SubEditorPanel stickerController;

    /**
     * Reads the intent, builds the canvas, wires it into the layout, loads the option lists and
     * shows the main menu; the text and sticker controllers come last because they need
     * overlayView.
     */
    public PhotoEditorBase(BaseEditorActivity a) {
        super(a, null);

        files = new ArrayList();
        // file list can be specified by intent to initialize canvas
        if (a.getIntent().getExtras() != null && a.getIntent().getExtras().getSerializable("INTENT_FILES") != null) {
            // The extra is cast to Object[], and each element is then cast to File.
            Object[] fileArr = (Object[]) a.getIntent().getExtras().getSerializable("INTENT_FILES");
            File f;
            for (int i = 0; i < fileArr.length; i++) {
                f = (File) fileArr[i];
                files.add(f);
            }
        }
        // Used both as the save target in onImageReady and as the result and gallery extra.
        outputFile = (File) a.getIntent().getExtras().getSerializable("INTENT_FILE");
        doneToFinish = a.getIntent().getExtras().getBoolean("INTENT_DONE_TO_FINISH");

        // Goes through the overridable factory, so a subclass can supply its own canvas type
        // before the view is attached below.
        createCanvasView(null);

        // The canvas is inserted at child index 0, so the layout's other children are drawn above
        // it.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((RelativeLayout) a.findViewById(R.id.center_rl)).addView(overlayView, 0, rlp);

        operationsLayout = (ViewGroup) a.findViewById(R.id.operations_ll);
        menuLayout = (ViewGroup) a.findViewById(R.id.menus_ll);

        // init. frames
        frameOps = ListFactory.buildFrameIndexList(20);
        effectOps = ListFactory.buildEffectList(false);

        aspectRatios = ListFactory.buildAspectRatioList();

        // The defaults are the first entries, which requires both lists to be non-empty.
        selectedEffect = (BlendOption) effectOps.get(0);
        selectedFrame = (BlendOption) frameOps.get(0);

        menuMode = 0;
        // Mode 0 is the main menu; canExit and resetMode treat any other value as an open
        // sub-menu.
        currentItems = menuItems = createMenus();
        // show main controls
        renderMenu();

        activeController = this;

        textController = new TextMenu(a, overlayView);
        stickerController = new StickerMenu(a, overlayView);

    }

    @Override
    protected List createMenus() {
        return ListFactory.buildMenuList(activity.getResources());
    }

    /**
     * The layer argument is ignored; this clears the selection and puts the main menu back.
     */
    @Override
    public void showLayerMenu(Layer layer) {
        selectedLayer = null;
        currentItems = menuItems;
        renderMenu();
    }

    public void finishEditing() {
        if (canExit()) {
            activity.finish();
        }
    }

    /**
     * Clearing the overlays before adding the file leaves the new image as the canvas's only
     * content.
     */
    public void replaceImage(File file) {
        AppUtils.logMessage("PhotoEditorBaseHelper", "changeOrAddImage Start.");
        if (files != null && file != null) {
            // The queue is empty once onLayerAdded has taken every file, so the new photo replaces
            // the whole queue.
            files.clear();
            files.add(file);
            overlayView.clearOverlays();
            overlayView.addImages(new File[]{file});
        }
    }

    protected void createCanvasView(EditorBaseGLView view) {
        overlayView = view == null ? new EditorBaseGLView(activity, this) : view;
    }

    protected void openGallery() {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("INTENT_FILE", outputFile);
        activity.startActivity(intent);
    }

    @Override
    public void onStart() {
        updateMenus();
        List menuLayer = createMenus();
        // Adds the sticker entry only when the GPU reports more than 8 texture units and the menu
        // still has its original size; after one insertion the sizes differ, so later onStart
        // calls skip it.
        if (menuLayer.size() > 0 && overlayView.getMaxTextureUnits() > 8 && menuItems.size() == menuLayer.size()) {
            // Sort order 9 routes clicks to the sticker controller; with a five-item menu the
            // entry goes to index 4, just before the last item.
            menuItems.add(menuLayer.size() - 1, new BadgeItem(activity.getString(R.string.editor_common_sticker), "thumbs/menus/menu_effect.png", null, 9));
            currentItems = menuItems;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhotoEditorBase.this.renderMenu();
                }
            });
        }

        // toArray with a zero-length File array yields a File[] of the queued files; an empty
        // queue passes an empty array.
        if (!filesQueued) {
            overlayView.addImages((File[]) (files.toArray(new File[0])));
            filesQueued = true;
        }
    }

    /**
     * Returns true only when the main menu is showing and no layer controller is active; otherwise
     * it closes one level and returns false, so the caller can call it again on each back press.
     */
    public boolean canExit() {
        if (menuMode != 0) {
            resetMode();
        } else {
            if (activeController == this) {
                return true;
            }

            // go back to the main menu unless the active controller handled the dismissal
            if (!activeController.dismissLayer()) {
                overlayView.clearSelection();
                overlayView.requestRender();
                activeController = this;
                showLayerMenu(null);
            }
        }

        return false;
    }

    @Override
    public void onStop() {
        releaseMenus();
    }

    public void pauseView() {
        overlayView.onPause();
    }

    public void resumeView() {
        overlayView.onResume();
    }


    @Override
    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void onLayerAdded(Layer layer) {
        // the added image no longer has to wait in the file list
        if (files != null) {
            // File.equals compares path names, so the queued entry is removed only if its path
            // matches the layer's image path exactly.
            File f = new File(layer.getImagePath());
            files.remove(f);
        }
    }

    public void randomizeEffects() {
        hideMenu();
        if (effectOps != null) {
            // s lies in 0..17; if the effect list is shorter, a larger s leaves the effect
            // unchanged, e.g. with 10 effects, s = 12 keeps the current one.
            int s = (int) (Math.random() * 18d);
            if (s < effectOps.size()) {
                selectedEffect = (BlendOption) effectOps.get(s);
                // save the index of the chosen effect
                PreferenceStore.getInstance().putInt("PREF_EFFECT_ID", effectOps.indexOf(selectedEffect));
            }
        }

        if (frameOps != null) {
            selectedFrame = (BlendOption) pickRandom(new List[]{frameOps});
            // save the index of the chosen frame
            PreferenceStore.getInstance().putInt("PREF_FRAME_ID", frameOps.indexOf(selectedFrame));

        }

        // The random effect and frame take effect only through this call to the canvas.
        applyOperations();
    }

    @Override
    public void onLayerRemoved(Layer layer) {
    }

    protected void resetMode() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                menuMode = 0;
                hideMenu();
            }
        });
    }

    /**
     * A null bitmap skips the save but still resets the mode and may finish; an IOException is
     * only printed, so no reset or finish follows it.
     */
    @Override
    public void onImageReady(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                MediaHelper.getInstance().saveBitmap(bitmap, outputFile);

                if (outputFile != null) {
                    // Kept here, because a multi-page save moves outputFile on before the toast
                    // runs.
                    final File savedFile = outputFile;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Image is saved at location " + savedFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // With three entries in currentItems: after the first save pageIndex is 1 and the
                // next target is 1.jpg; after the third save pageIndex is 3, the test fails, and
                // control falls through to finishing.
                if (multiPage) {
                    pageIndex++;
                    if (pageIndex < currentItems.size()) {
                        outputFile = new File(MediaHelper.getInstance().getPicturesDir(), pageIndex + ".jpg");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Selects the next entry, then asks for another capture with the
                                // finish flag set; the return below stops this pass from finishing
                                // early.
                                onSubItemSelected(pageIndex);
                                setFinishAfterSave(true);
                            }
                        });

                        return;
                    }
                }
            }

            // Reached after a single save or the last page: the menu mode goes back to main, and
            // if a finish was requested the output file is returned with RESULT_OK.
            resetMode();
            if (finishAfterSave) {
                // The gallery opens only when the caller did not ask to finish on done.
                if (!doneToFinish){
                    openGallery();
                }
                finishAfterSave = false;
                Intent intent = new Intent();
                intent.putExtra("INTENT_FILE", outputFile);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void updateMenus() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideMenu();
                currentItems = menuItems;
                renderMenu();
            }
        });
    }

    /**
     * Called on the GL thread once the overlays are refreshed; the strip's thumbnails belong to
     * its views, so there is nothing to release here.
     */
    protected void releaseMenus() {
    }

    /**
     * Closes the open sub-menus of the editor and of the active layer controller.
     */
    public void applyChanges() {
        hideMenu();
        if (activeController != null && activeController != this) {
            activeController.hideMenu();
        }
    }

    /**
     * The flag is set before the capture is requested, so the resulting onImageReady sees it.
     */
    public void setFinishAfterSave(boolean v) {
        updateMenus();
        finishAfterSave = v;
        overlayView.requestCapture();
    }

    @Override
    public void onRedraw() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ListFactory.fitPreviewLayout(activity, overlayView, 1.0f);
            }
        });
    }

    public void flushView() {
        overlayView.cycleOperationMode();
    }

    /**
     * Chooses the controller from the layer's type: text, sticker, or this editor for any other
     * layer. A null layer is ignored.
     */
    @Override
    public void onLayerSelected(Layer layer) {
        if (layer != null) {
            SubEditorPanel controller = this;
            if (layer instanceof TextOverlay)
                controller = textController;
            else if (layer instanceof StickerOverlay)
                controller = stickerController;

            controller.hideMenu();
            // The layer goes to the controller that is active before the switch below.
            activeController.setSelectedLayer(layer);
            // On a controller change, the old one dismisses its layer and the new one shows its
            // menu; if the controller is the same, only the selection is updated.
            if (activeController != controller) {
                if (activeController != null)
                    activeController.dismissLayer();
                activeController = controller;
                controller.showLayerMenu(layer);
            }
        }
    }

    protected void applyOperations() {
        overlayView.setOperation(new BlendOption[]{selectedEffect, selectedFrame});
    }

    @Override
    protected int getActionBarColor() {
        return R.color.Col_top;
    }

    @Override
    protected void onMenuScrolled(int position) {
        super.onMenuScrolled(position);
    }

    /**
     * Dispatches on the item's sort order, not its position, so inserted entries such as the
     * sticker item do not shift the cases.
     */
    @Override
    protected void onMenuItemClicked(int position) {
        BadgeOverlay item = (BadgeOverlay) menuItems.get(position);
        switch (item.getSortOrder()) {
            case 9: {
                // deselect any selected overlay
                if (activeController != null)
                    activeController.dismissLayer();

                activeController = stickerController;
                stickerController.showLayerMenu(null);
            }
            break;

            case 1:
                // currentItems and selectedIndex change only after the main menu's hide animation
                // ends, so the main menu is never drawn with sub-menu items.
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        currentItems = effectOps;
                        // indexOf gives -1 if the current effect is not in the list.
                        selectedIndex = currentItems.indexOf(selectedEffect);
                        if (useSubMenu)
                            showListMenu(1);
                        else
                            showSubMenu(1);
                    }
                });
                break;

            case 2:
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        currentItems = frameOps;
                        selectedIndex = currentItems.indexOf(selectedFrame);
                        showSubMenu(2);
                    }
                });
                break;

            case 3:
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Aspect ratios are not remembered as a selection, so no index is carried
                        // over.
                        selectedIndex = -1;
                        currentItems = aspectRatios;
                        showListMenu(3);
                    }
                });
                break;

            case 4:
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The slider opens at the canvas's current split value.
                        showSlider(4, R.array.adjustV, new float[]{overlayView.getSplitV()});
                    }
                });
                break;

            case 5:
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        showTextEditor("");
                    }
                });
                break;
        }
    }

    /**
     * Reads the option at position in the visible list and applies it according to menuMode; the
     * saved preference holds the list index, not an option id.
     */
    @Override
    protected void onSubItemSelected(int position) {
        BlendOption op = (BlendOption) currentItems.get(position);
        selectedIndex = position;
        switch (menuMode) {
            case 1:
                selectedEffect = op;
                // save the selected effect id into shared preferences
                PreferenceStore.getInstance().putInt("PREF_EFFECT_ID", position);
                break;

            case 3:
                highlightItem(false);
                // Aspect-ratio entries only rescale the preview and return before applyOperations,
                // so effect and frame stay as they are.
                if (op instanceof ResolutionOverlay) {
                    float ratio = ((ResolutionOverlay) op).getResolutionScale();
                    ListFactory.fitPreviewLayout(activity, overlayView, ratio);
                    return;
                } else {
                    selectedEffect = op;
                    // save the selected effect id into shared preferences
                    PreferenceStore.getInstance().putInt("PREF_EFFECT_ID", position);

                }

                break;

            case 4:
                break;

            case 2:
                selectedFrame = op;
                // save the selected frame id into shared preferences
                PreferenceStore.getInstance().putInt("PREF_FRAME_ID", position);
                break;
        }

        // Runs for every mode except the early return, including mode 4, which changes nothing but
        // still sends the operations again.
        highlightItem(false);
        applyOperations();
    }

    /**
     * Each slider move updates the split and asks for a redraw right away.
     */
    @Override
    protected void onSliderChanged(float value) {
        overlayView.setSplitV(value);
        overlayView.requestRender();
    }

    @Override
    protected void onTextChanged(String str) {
        overlayView.addText(str);
    }
}
