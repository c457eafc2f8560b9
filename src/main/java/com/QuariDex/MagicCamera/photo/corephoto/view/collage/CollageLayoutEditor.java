/*
 * Drives a grid collage editor in which images fill the cells of a layout that CollageTemplates
 * picks by image count. The constructor reads an optional template index from the intent and
 * builds the cell and background panels on editorView, the LayoutCollageGlView stored by
 * createCanvasView. onStart caps the images to the available texture units and picks the layout,
 * and after the base start it restores the saved background value. Sort order 101 opens a layout
 * submenu, whose selection in onSubItemSelected re-lays out the view; sort order 102 opens the
 * background panel. randomizeEffects picks a random layout and background and saves the
 * background.
 */
package com.QuariDex.MagicCamera.photo.corephoto.view.collage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.GridEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.LayoutCollageGlView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.resolution.ResolutionOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.AspectFitLayer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.sticker.StickerOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.text.TextOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.util.CollageTemplates;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;
import com.QuariDex.MagicCamera.photo.corephoto.camera.PhotoEditorBase;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.CollageBorderPanel;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.CollageItemPanel;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.SubEditorPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CollageLayoutEditor extends PhotoEditorBase {
    /**
     * Layouts for the current image count. onStart fills this list, and the submenu and
     * randomizeEffects reuse it.
     */
    protected List layouts;
    protected CollageItemPanel layerTool;
    /**
     * Starting layout index from the intent. onStart resets it to 0 when it is past the end of
     * layouts.
     */
    protected int templateIndex;
    protected CollageBorderPanel backgroundTool;
    /**
     * The layout currently applied. Once it is set, onStart keeps it instead of applying
     * templateIndex again.
     */
    protected BlendOption currentTemplate;
    protected LayoutCollageGlView editorView;

    public CollageLayoutEditor(BaseEditorActivity editor) {
        super(editor);

        if (files.size() == 0) {
            return;
        }

        Bundle exParams = editor.getIntent().getExtras();
        // Without this extra, templateIndex keeps its default of 0.
        if (exParams.containsKey("INTENT_TEMPLATE_INDEX")) {
            templateIndex = editor.getIntent().getExtras().getInt("INTENT_TEMPLATE_INDEX");
        }

        initLayerTool();
        backgroundTool = new CollageBorderPanel(editor, editorView);
    }

    @Override
    protected List createMenus() {
        List m = new ArrayList();
        m.add(new BadgeItem(activity.getString(R.string.editor_collage_layout),
                "thumbs/menus/menu_layout.png", null, 101));
        m.add(new BadgeItem(activity.getString(R.string.editor_collage_border_bg),
                "thumbs/menus/menu_border.png", null, 102));
        m.add(new BadgeItem(activity.getString(R.string.editor_common_text),
                "thumbs/menus/menu_text.png", null, 5));
        return m;
    }

    @Override
    public void showLayerMenu(Layer layer) {
        super.showLayerMenu(layer);

        // After the base menu is shown, the view's current index is set to -1 and a redraw is
        // requested.
        editorView.setCurIndex(-1);
        editorView.requestRender();
    }

    @Override
    public void replaceImage(File file) {
        if (file != null) {
            // Unlike the free collage, the file replaces the image in the view's current overlay,
            // and files is left unchanged.
            editorView.setCurrentOverlayImage(file);
        }
    }

    @Override
    protected void createCanvasView(EditorBaseGLView glsv) {
        if (glsv == null) {
            glsv = new LayoutCollageGlView(activity, this);
        }

        // Stored as editorView so the rest of the class can call layout methods without casting. A
        // supplied view must be a LayoutCollageGlView, or this cast fails.
        editorView = (LayoutCollageGlView) glsv;
        super.createCanvasView(glsv);
    }

    @Override
    public void onStart() {
        int maxNumOfText = editorView.getMaxTextureUnits();
        // With 16 texture units, at most 16 - 3 = 13 images are kept, so 20 files are cut to
        // files.subList(0, 13).
        if (files.size() > (maxNumOfText - 3)) {
            files = files.subList(0, maxNumOfText - 3);
        }

        // The layouts depend on the trimmed count, so this call has to come after the cap.
        layouts = CollageTemplates.getLayouts(files.size());

        if (currentTemplate == null) {
            // An index past the end falls back to the first layout; for example, index 7 with 5
            // layouts becomes 0.
            if (templateIndex >= layouts.size()) {
                templateIndex = 0;
            }

            currentTemplate = (BlendOption) layouts.get(templateIndex);
            editorView.setLayout(currentTemplate);
        }

        super.onStart();

        // PREF_COLLAGE_BG_COLOR is also read and written by the template editor, so both editors
        // restore the same saved background.
        int bgColor = PreferenceStore.getInstance().getInt("PREF_COLLAGE_BG_COLOR",
                16777232);
        editorView.setBackground(bgColor);
    }

    @Override
    public void randomizeEffects() {
        // pickRandom takes the new layout from layouts. The view applies it and refreshes its
        // overlays before the background changes.
        currentTemplate = pickRandom(new List[]{layouts});
        editorView.setLayout(currentTemplate);
        editorView.applyLayout();
        editorView.refreshOverlays();

        // Values above 0xFFFFFF select a preset background, others are RGB colors
        int bgColor;
        // Math.random() is always below 1, so type is 0 or 1 with equal odds.
        int type = (int) (Math.random() * 2);
        if (type == 1) {
            // Preset values start at 256^3 = 16777216; with 10 patterns, the result lies between
            // 16777216 and 16777225.
            bgColor = 256 * 256 * 256 + (int) (Math.random() * backgroundTool.getPatternCount());
        } else {
            Random random = new Random();

            int randomColor = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
            // Masking off the alpha byte leaves only RGB. For example, argb(255, 255, 0, 0) =
            // 0xFFFF0000 becomes 0xFF0000, so this branch never goes above 0xFFFFFF.
            bgColor = 0xffffff & randomColor;
        }

        // Saved so that onStart restores the same background next time.
        PreferenceStore.getInstance().putInt("PREF_COLLAGE_BG_COLOR", bgColor);
        editorView.setBackground(bgColor);
        editorView.requestRender();
    }

    @Override
    public void onLayerSelected(Layer layer) {
        SubEditorPanel tool;

        // An AspectFitLayer shows layerTool's menu on every touch, even when layerTool is already
        // the active controller.
        if (layer != null) {
            if (layer instanceof TextOverlay) {
                tool = textController;
            } else if (layer instanceof AspectFitLayer) {
                tool = layerTool;
                layerTool.showLayerMenu(layer);
            } else if (layer instanceof StickerOverlay) {
                tool = stickerController;
            } else {
                tool = this;
            }
        } else {
            tool = this;
        }

        // Unlike the free collage editor, no panel menu is hidden before the selection is passed
        // on.
        activeController.setSelectedLayer(layer);

        if (activeController != tool) {
            if (activeController != null) {
                activeController.dismissLayer();
            }

            activeController = tool;
            tool.showLayerMenu(layer);
        }

    }

    public void setImagePaths(String[] images) {
        // Forwards the paths to the view, which owns the per-cell images.
        editorView.setOverlayImagePaths(images);
    }

    protected void initLayerTool() {
        layerTool = new CollageItemPanel((GridEditorActivity) activity, editorView, null, null);
    }

    public int getEmptySlotCount() {
        // The count comes from the view's overlays, not from files.
        return editorView.getNumOfEmptyOverlays();
    }

    public boolean areAllSlotsEmpty() {
        return editorView.isAllOverlaysEmpty();
    }

    @Override
    protected int getActionBarColor() {
        return R.color.Col_top;
    }

    @Override
    protected void onMenuItemClicked(int pos) {
        BadgeOverlay item = (BadgeOverlay) menuItems.get(pos);
        // The main menu is hidden before dispatch for every item, including those passed to the
        // base class.
        hideMenu();

        switch (item.getSortOrder()) {
            case 101:
                // The layout submenu is built after the hide animation ends. selectedIndex marks
                // the current layout, or is -1 if that layout is not in the list.
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        currentItems = layouts;
                        selectedIndex = layouts.indexOf(currentTemplate);
                        showSubMenu(101);
                    }
                });
                break;
            case 102:
                if (activeController != null) {
                    activeController.dismissLayer();
                }

                activeController = backgroundTool;
                backgroundTool.showLayerMenu(null);
                break;
            default:
                super.onMenuItemClicked(pos);
        }
    }

    @Override
    protected void onSubItemSelected(int pos) {
        // Does not call the base implementation, so only modes 101 and 3 have any effect here.
        selectedIndex = pos;
        highlightItem(false);

        // Every entry is cast to BlendOption before the mode is checked.
        BlendOption newEffect = (BlendOption) currentItems.get(pos);
        switch (menuMode) {
            case 101:
                // setLayout, applyLayout and refreshOverlays rearrange the cells for the new
                // layout before the redraw, in the same order randomizeEffects uses.
                currentTemplate = (BlendOption) currentItems.get(pos);
                editorView.setLayout(currentTemplate);

                editorView.applyLayout();
                editorView.refreshOverlays();
                editorView.requestRender();
                break;

            case 3:
                // Entries in mode 3 are ResolutionOverlay items, and their scale is used to fit
                // the preview layout.
                float scale = ((ResolutionOverlay) newEffect).getResolutionScale();

                ListFactory.fitPreviewLayout(activity, editorView, scale);
                break;
            default:
                break;
        }

    }

}
