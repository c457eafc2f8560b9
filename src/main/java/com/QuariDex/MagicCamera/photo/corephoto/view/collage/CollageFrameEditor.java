/*
 * Drives a free-form collage editor built on PhotoEditorBase. The constructor creates a
 * border/background panel and a layer panel over a CollageEditorGlView, and restores the saved
 * foreground frame from preferences. onStart trims the image list to fit the GPU's texture units.
 * On devices with more than 8 units it also adds effect, text and sticker menu entries before the
 * base start, and it restores the background afterward. Layer touches go through onLayerSelected,
 * which hands control to the panel that matches the layer type. Menu clicks with sort order 102 or
 * 2 open the border panel or the frame submenu, and every other click goes to the base class.
 */
package com.QuariDex.MagicCamera.photo.corephoto.view.collage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.CollageEditorGlView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.effect.OriginalEffect;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.RandomizedBitmapLayer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.sticker.StickerOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.text.TextOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;
import com.QuariDex.MagicCamera.photo.corephoto.camera.PhotoEditorBase;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.FreeCollagePanel;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.OverlayOperationPanel;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.SubEditorPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollageFrameEditor extends PhotoEditorBase {
    /**
     * Panel opened by the menu entry with sort order 102; randomizeEffects and onStart also use it
     * for the background.
     */
    protected FreeCollagePanel borderTool;
    /**
     * Panel that takes over when a RandomizedBitmapLayer is selected.
     */
    protected OverlayOperationPanel layerTool;

    public CollageFrameEditor(BaseEditorActivity editor) {
        super(editor);

        // With no files the constructor returns early, so borderTool, layerTool and selectedFrame
        // stay unset.
        if (files.size() == 0) {
            return;
        }

        borderTool = new FreeCollagePanel(editor, (CollageEditorGlView) overlayView);
        layerTool = new OverlayOperationPanel(editor, overlayView);

        // Restores the frame position that onSubItemSelected saves under the same key, with 6 as
        // the default. The value is used directly as an index, so it must still fall within
        // frameOps.
        selectedFrame = (BlendOption) frameOps.get(PreferenceStore.getInstance().getInt(
                "PREF_FREE_COLLAGE_FG_FRAME", 6));
    }

    @Override
    protected List createMenus() {
        // Only two entries are created here. onStart checks that menuItems.size() is 2 before
        // adding the effect, text and sticker items, which is how they get added only once, so
        // adding another default entry here would stop that.
        List m = new ArrayList();
        m.add(new BadgeItem(activity.getString(R.string.editor_collage_border_bg),
                "thumbs/menus/menu_border.png", null, 102));
        m.add(new BadgeItem(activity.getString(R.string.editor_common_frame),
                "thumbs/menus/menu_frame.png", null, 2));
        return m;
    }

    @Override
    public void replaceImage(File file) {
        AppUtils.logMessage("PhotoEditorBaseHelper", "changeImage");
        // Appends the file to files and passes only that file to the GL view, so the list and the
        // view's images grow together. A null list or null file is ignored.
        if (files != null && file != null) {
            files.add(file);
            overlayView.addImages(new File[]{file});
        }
    }

    @Override
    protected void createCanvasView(final EditorBaseGLView glsv) {
        // Falls back to a new CollageEditorGlView when no view is passed in.
        super.createCanvasView(glsv == null ? new CollageEditorGlView(activity, this) : glsv);
    }

    @Override
    public void onStart() {
        int maxNumOfText = overlayView.getMaxTextureUnits();

        // More than 8 texture units enables the full menu. With 16 units, three items are added
        // and files is capped at 16 - 11 = 5 images. With 8 units, the else branch runs and caps
        // files at 8 - 4 = 4.
        if (maxNumOfText > 8) {
            if (menuItems.size() == 2) {
                menuItems.add(new BadgeItem(activity.getString(R.string.editor_common_effect),
                        "thumbs/menus/menu_effect.png", null, 1));

                menuItems.add(new BadgeItem(activity.getString(R.string.editor_common_text),
                        "thumbs/menus/menu_text.png", null, 5));

                menuItems.add(new BadgeItem(activity.getString(R.string.editor_common_sticker),
                        "thumbs/menus/menu_sticker.png", null, 9));

                currentItems = menuItems;

                // Posted with runOnUiThread so the menu is redrawn on the UI thread, whichever
                // thread calls onStart.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        renderMenu();
                    }
                });
            }

            if (files.size() > (maxNumOfText - 11)) {
                // subList returns a view backed by the previous list, so files keeps sharing that
                // list's storage.
                files = files.subList(0, maxNumOfText - 11);
            }

        } else {
            if (files.size() > (maxNumOfText - 4)) {
                files = files.subList(0, maxNumOfText - 4);
            }
            // The small mode always uses OriginalEffect as the effect, and applySelectedEffect below
            // applies it.
            selectedEffect = new OriginalEffect();
        }

        // Trimming and the effect choice happen first, so they are in place when super.onStart
        // runs.
        super.onStart();

        // onStart assumes the constructor ran past its empty-files return, because borderTool is
        // only set there.
        borderTool.restoreBackground();
        applyOperations();
    }

    @Override
    public void randomizeEffects() {
        // Only the background is randomized here; the menu is hidden first.
        hideMenu();
        borderTool.randomizeBackground();
    }

    @Override
    public void onLayerSelected(Layer layer) {
        SubEditorPanel tool;

        // Chooses the panel by layer type. Text and sticker layers go to the base class's
        // controllers, RandomizedBitmapLayer goes to layerTool, and any other layer, or null,
        // comes back to this editor.
        if (layer != null) {
            if (layer instanceof TextOverlay) {
                tool = textController;
            } else if (layer instanceof RandomizedBitmapLayer) {
                tool = layerTool;
            } else if (layer instanceof StickerOverlay) {
                tool = stickerController;
            } else {
                tool = this;
            }
        } else {
            tool = this;
        }

        // The chosen panel's menu is hidden before the current controller receives the selection.
        tool.hideMenu();
        activeController.setSelectedLayer(layer);

        // The old panel is dismissed and the new panel's layer menu shown only when the panel
        // changes. Selecting again within the same panel just updates its selected layer.
        if (activeController != tool) {
            if (activeController != null) {
                activeController.dismissLayer();
            }

            activeController = tool;
            tool.showLayerMenu(layer);
        }

    }

    @Override
    protected void onMenuItemClicked(int pos) {
        // Items are dispatched by each BadgeOverlay's sort order, not by position. That is why the
        // effect, text and sticker items added in onStart reach the base class.
        int menuId = ((BadgeOverlay) menuItems.get(pos)).getSortOrder();

        switch (menuId) {
            case 102:
                hideMenu();

                if (activeController != null) {
                    activeController.dismissLayer();
                }

                activeController = borderTool;
                borderTool.showLayerMenu(null);
                break;

            case 2:
                // The frame submenu is built only after the hide animation ends. selectedIndex
                // becomes -1 if selectedFrame is not in frameOps.
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        currentItems = frameOps;
                        selectedIndex = frameOps.indexOf(selectedFrame);
                        showSubMenu(2);
                    }
                });

                break;

            default:
                super.onMenuItemClicked(pos);
        }

    }

    @Override
    protected void onSubItemSelected(int position) {
        // Only the frame submenu (mode 2) saves its position, which the constructor reads back on
        // the next start.
        if (menuMode == 2) {

            PreferenceStore.getInstance().putInt("PREF_FREE_COLLAGE_FG_FRAME", position);
        }

        super.onSubItemSelected(position);
    }

}
