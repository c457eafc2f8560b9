/*
 * Turns the photo editor into a shape editor: the canvas is a ShapeRenderer and the main menu
 * offers shape, background and text, with shape and background handled by their own controllers.
 * The background is stored as one int preference, PREF_SHAPE_BG_COLOR: a top byte of 0x01 means
 * the low 24 bits are a pattern index, and anything else means the low 24 bits are an RGB colour.
 * applyOperations decodes that value and sends background then shape to the canvas. It runs on
 * every size change and after randomizing.
 */
package com.QuariDex.MagicCamera.photo.corephoto.camera;

import android.graphics.Color;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.ShapeBackgroundMenu;
import com.QuariDex.MagicCamera.photo.corephoto.editor.menu.ShapeEffectMenu;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.ShapeRenderer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShapeEditor extends PhotoEditorBase {
    protected ShapeEffectMenu shapeOpsController;
    protected ShapeBackgroundMenu shapeColorController;
    protected BlendOption shapeOp;
    protected BlendOption shapeBgOp;

    /**
     * The superclass constructor has already called the overridden createCanvasView and
     * createMenus, so overlayView is a ShapeRenderer when it is cast on the next lines.
     */
    public ShapeEditor(BaseEditorActivity a) {
        super(a);

        shapeOpsController = new ShapeEffectMenu(a, overlayView, this);
        shapeColorController = new ShapeBackgroundMenu(a, (ShapeRenderer) overlayView, this);
        shapeOp = shapeOpsController.getSavedShape();
    }

    @Override
    protected List createMenus() {
        List menu = new ArrayList();
        menu.add(new BadgeItem(activity.getString(R.string.editor_shape_name), "thumbs/menus/menu_effect.png", null, 101));
        menu.add(new BadgeItem(activity.getString(R.string.editor_common_bg), "thumbs/menus/menu_border.png", null, 102));
        menu.add(new BadgeItem(activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", null, 5));
        return menu;
    }

    @Override
    public void showLayerMenu(Layer layer) {
        super.showLayerMenu(layer);
    }

    @Override
    protected void createCanvasView(EditorBaseGLView view) {
        overlayView = view == null ? new ShapeRenderer(activity, this) : view;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        applyOperations();
    }

    /**
     * Either picks a random pattern or a random RGB colour, with even odds, stores the encoded
     * value, then picks a random shape.
     */
    @Override
    public void randomizeEffects() {
        hideMenu();
        int val = 0;
        // choose shape for background
        if (((int) (Math.random() * 2d)) == 1) {
            // predefined shapes
            int r = (int) (Math.random() * shapeColorController.getPatternCount());
            // Pattern index 3 encodes as 0x01000003.
            val |= 0x01000000 | r;
            setShapeBgOp(shapeColorController.getPattern(r));
        }
        // random colors
        else {
            Random random = new Random();
            // The mask drops the alpha byte, so rgb(0x12, 0x34, 0x56) stores as 0x00123456, whose
            // top byte cannot be mistaken for a pattern marker.
            val |= (0xFFFFFF & Color.argb(0xFF, random.nextInt(0x100), random.nextInt(0x100), random.nextInt(0x100)));
        }

        PreferenceStore.getInstance().putInt("PREF_SHAPE_BG_COLOR", val);
        ((ShapeRenderer) overlayView).setShapeBgColor(val);
        // The background op set above is recomputed from the preference in applyOperations, so the
        // stored int decides the background.
        setShapeOp(shapeOpsController.randomShape());

        applyOperations();
        overlayView.requestRender();
    }

    @Override
    public void applyOperations() {
        // With no saved value the default 0xFFFFFFFF has top byte 0xFF, giving pattern 0;
        // 0x01000003 gives pattern 3, and a colour such as 0x00123456 also gives pattern 0.
        int val = PreferenceStore.getInstance().getInt("PREF_SHAPE_BG_COLOR", 0xFFFFFFFF);
        // a top byte of 0x01 means the low bits select a predefined shape
        int i = (0xFF & (val >> 24)) == 0x01 ? val & 0xFFFFFF : 0;
        shapeBgOp = shapeColorController.getPattern(i);
        ((ShapeRenderer) overlayView).setShapeBgColor(val);
        overlayView.setOperation(new BlendOption[]{shapeBgOp, shapeOp});
    }

    public void setShapeBgOp(BlendOption op) {
        shapeBgOp = op;
    }

    public void setShapeOp(BlendOption op) {
        shapeOp = op;
    }

    /**
     * Any open sub-menu is closed first; sort orders 101 and 102 make the shape or background
     * controller active, and the rest use the base editor's handling.
     */
    @Override
    protected void onMenuItemClicked(int position) {
        hideMenu();
        BadgeOverlay item = (BadgeOverlay) menuItems.get(position);
        switch (item.getSortOrder()) {
            case 102:
                activeController = shapeColorController;
                shapeColorController.showLayerMenu(null);
                break;

            case 101:
                activeController = shapeOpsController;
                shapeOpsController.showLayerMenu(null);
                break;

            // Covers text (5), and also the sticker entry (9) if onStart inserted it.
            default:
                super.onMenuItemClicked(position);
                break;
        }
    }
}
