/*
 * Drives a template collage editor on a CollageGLView. The template list is chosen by image count,
 * and the starting index comes from the intent. The template is applied to the view in
 * onSizeChanged, and again whenever the layout submenu (sort order 101) picks a new one in
 * onSubItemSelected. The background comes from the shared PREF_COLLAGE_BG_COLOR preference on
 * start, and randomizeEffects randomizes and saves it. Layer touches switch activeController
 * between the text, sticker and cell panels. Cell selection is cleared when this editor's layer
 * menu is shown and before setFinishAfterSave.
 */
package com.QuariDex.MagicCamera.photo.corephoto.view.collage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.GridCollageActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.CollageGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.layout.CollageLayout;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.BitmapLayer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.sticker.StickerOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.text.TextOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.util.CollageTemplates;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;
import com.QuariDex.MagicCamera.photo.corephoto.camera.PhotoEditorBase;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.CollageBackgroundMenu;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.CollageItemMenu;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.SubEditorPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CollageTemplateEditor extends PhotoEditorBase {
    protected CollageBackgroundMenu backgroundTool;
    /**
     * The template in use; onSizeChanged and the layout submenu apply it to the view.
     */
    protected CollageLayout template;
    protected List templates;
    protected CollageItemMenu layerTool;

    public CollageTemplateEditor(BaseEditorActivity editor) {
        super(editor);

        initLayerTool();
        backgroundTool = new CollageBackgroundMenu(editor, (CollageGLView) overlayView);
        // Bundle.getInt returns 0 when the key is missing, so a missing extra selects the first
        // template.
        int index = editor.getIntent().getExtras().getInt("INTENT_TEMPLATE_INDEX");

        templates = CollageTemplates.getTemplates(files.size());
        // The index is used as is, so it must fall within the templates for files.size().
        template = (CollageLayout) templates.get(index);
    }

    @Override
    protected List createMenus() {
        List m = new ArrayList();
        m.add(new BadgeItem(activity.getString(R.string.editor_collage_layout),
                "thumbs/menus/menu_layout.png", null, 101));
        m.add(new BadgeItem(activity.getString(R.string.editor_common_bg),
                "thumbs/menus/menu_border.png", null, 102));
        m.add(new BadgeItem(activity.getString(R.string.editor_common_text),
                "thumbs/menus/menu_text.png", null, 5));
        return m;
    }

    @Override
    public void showLayerMenu(Layer layer) {
        // After the base menu is shown, cell selection is cleared and the view redrawn.
        super.showLayerMenu(layer);

        ((CollageGLView) overlayView).clearCellSelection();
        overlayView.requestRender();
    }

    @Override
    public void replaceImage(File file) {
        // Only the current overlay's image changes; files is left untouched.
        if (file != null) {
            ((CollageGLView) overlayView).setCurrentOverlayImage(file);
        }
    }

    @Override
    protected void createCanvasView(final EditorBaseGLView glsv) {

        // The casts to CollageGLView in this class assume either this default view or a supplied
        // view of that type.
        super.createCanvasView(glsv == null ? new CollageGLView(activity, this) : glsv);
    }

    @Override
    public void onStart() {
        // Unlike the layout editor, onStart applies no image cap or template; it only restores the
        // saved background after the base start.
        super.onStart();

        int bgColor = PreferenceStore.getInstance().getInt("PREF_COLLAGE_BG_COLOR", 16777232);
        overlayView.setBackground(bgColor);
    }

    @Override
    public void randomizeEffects() {
        // Values above 0xFFFFFF select a preset background, others are RGB colors
        int bgColor;
        // Same scheme as the layout editor: type is 0 or 1, a preset gives 16777216 plus a pattern
        // index, and an RGB color is masked to at most 0xFFFFFF. Only the background changes; the
        // template stays as it is.
        int type = (int) (Math.random() * 2);
        if (type == 1) {
            bgColor = 256 * 256 * 256 + (int) (Math.random() * backgroundTool.getPatternCount());
        } else {
            Random random = new Random();

            int randomColor = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
            bgColor = 0xffffff & randomColor;
        }

        PreferenceStore.getInstance().putInt("PREF_COLLAGE_BG_COLOR", bgColor);
        overlayView.setBackground(bgColor);
        overlayView.requestRender();
    }

    /**
     * The template is applied again on every size change. The width and height are not used here.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        ((CollageGLView) overlayView).setCollage(template);
    }

    @Override
    public void setFinishAfterSave(boolean finishAfterSave) {
        ((CollageGLView) overlayView).clearCellSelection();
        // Cell selection is cleared before the flag is passed to the base class.
        super.setFinishAfterSave(finishAfterSave);
    }

    @Override
    public void onLayerSelected(Layer layer) {
        SubEditorPanel tool;

        if (layer != null) {
            if (layer instanceof TextOverlay) {
                tool = textController;
            } else if (layer instanceof BitmapLayer) {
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

        // The current controller receives the selection first; it is switched only when a
        // different panel is chosen.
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
        ((CollageGLView) overlayView).setOverlayImagePaths(images);
    }

    protected void initLayerTool() {
        layerTool = new CollageItemMenu((GridCollageActivity) activity, overlayView, null, null);
    }

    public int getEmptySlotCount() {
        return ((CollageGLView) overlayView).getNumOfEmptyOverlays();
    }

    public boolean areAllSlotsEmpty() {
        return ((CollageGLView) overlayView).isAllOverlaysEmpty();
    }

    @Override
    protected void onMenuItemClicked(int pos) {
        // The main menu is hidden for every item before the sort order is checked.
        BadgeOverlay item = (BadgeOverlay) menuItems.get(pos);
        hideMenu();

        switch (item.getSortOrder()) {
            case 101:
                // selectedIndex is set from the current template after the hide animation
                // finishes, or to -1 if that template is not in the list.
                hideMainMenu(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        currentItems = templates;
                        selectedIndex = templates.indexOf(template);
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
        // Only the layout mode does anything; the base onSubItemSelected is not called.
        selectedIndex = pos;
        highlightItem(false);

        BlendOption newEffect = (BlendOption) currentItems.get(pos);
        switch (menuMode) {
            case 101:
                // Stored in template so that onSizeChanged applies the latest choice again after a
                // resize.
                template = (CollageLayout) newEffect;
                ((CollageGLView) overlayView).setCollage(template);

                overlayView.requestRender();
                break;
            default:
                break;
        }

    }

}
