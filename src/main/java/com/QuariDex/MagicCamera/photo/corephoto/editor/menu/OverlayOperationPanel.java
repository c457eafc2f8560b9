/*
 * Action menu for a selected overlay layer: remove it, move it up or down the stack, rotate it
 * left or right, or resize it with a slider. Every action closes the menu first and works on the
 * inherited selectedLayer, so a layer must be selected before a click arrives. The size slider's
 * starting value and onSliderChanged share one linear mapping between slider value and scale.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor.menu;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;

import java.util.ArrayList;
import java.util.List;

public class OverlayOperationPanel
    extends SubEditorPanel {

    public OverlayOperationPanel(BaseEditorActivity editorActivity, EditorBaseGLView overlayView){
        super(editorActivity, overlayView);
    }

    @Override
    protected List createMenus() {
        List menu = new ArrayList();
        // Left rotation uses code 506 and right uses 505; onMenuItemClicked matches on these
        // codes, not on list position.
        menu.add(new BadgeItem(activity.getString(R.string.editor_action_remove), "thumbs/menus/text_remove.png", null, 501));
        menu.add(new BadgeItem(activity.getString(R.string.editor_action_up), "thumbs/menus/layer_up.png", null, 502));
        menu.add(new BadgeItem(activity.getString(R.string.editor_action_down), "thumbs/menus/layer_down.png", null, 503));
        menu.add(new BadgeItem(activity.getString(R.string.editor_action_left), "thumbs/menus/menu_rotate_left.png", null, 506));
        menu.add(new BadgeItem(activity.getString(R.string.editor_action_right), "thumbs/menus/menu_rotate_right.png", null, 505));
        menu.add(new BadgeItem(activity.getString(R.string.editor_action_size), "thumbs/menus/menu_reso.png", null, 504));

        return menu;
    }

    @Override
    protected void onMenuItemClicked(int which) {
        hideMenu();
        BadgeOverlay item = (BadgeOverlay) menuItems.get(which);

        switch (item.getSortOrder()){
            case 501:{
                overlayView.removeOverlay(selectedLayer);
                break;
            }
            case 502:{
                overlayView.bringToFront(selectedLayer);
                break;
            }
            case 503:{
                overlayView.sendToBack(selectedLayer);
                break;
            }
            case 504:{
                // The slider starts at (scale - 0.5) / 3, the inverse of onSliderChanged: a scale
                // of 2.0 shows as 0.5.
                showSlider(504, R.array.overlaySize, new float[]{(selectedLayer.getScale() - 0.5f) / 3.0f});
                break;
            }
            case 505:{
                float rotation = selectedLayer.getRotation();
                // Each tap turns by a fixed 0.08; right adds it and left subtracts it.
                rotation += 0.08;
                selectedLayer.setRotation(rotation);
                overlayView.requestRender();
                break;
            }
            case 506:{
                float rotation = selectedLayer.getRotation();
                rotation -= 0.08;
                selectedLayer.setRotation(rotation);
                overlayView.requestRender();
                break;
            }
        }
    }

    @Override
    protected void onSliderChanged(float ratio) {

        // Example: a slider value of 0.5 gives 0.5 + 1.5 = 2.0, applied to X and Y alike; no
        // menuMode check is needed because this panel opens only the size slider.
        ratio = 0.5f + (ratio) * 3f;
        selectedLayer.setScaleX(ratio);
        selectedLayer.setScaleY(ratio);
        overlayView.requestRender();
    }

}
