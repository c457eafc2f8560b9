/*
 * Shared base for the sub-menu panels, holding the selected layer and the GL view they act on. It
 * builds the menu list through the overridable createMenus and supplies default showing and
 * two-stage dismissal of a layer's menu. pickRandom adds a random draw across one or more option
 * lists.
 */
package com.QuariDex.MagicCamera.photo.corephoto.editor.menu;

import android.view.ViewGroup;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.editor.EditorPanel;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;

import java.util.ArrayList;
import java.util.List;

public class SubEditorPanel
    extends EditorPanel {

    /**
     * Set by showLayerMenu or setSelectedLayer and cleared only in dismissLayer.
     */
    protected Layer selectedLayer;
    protected EditorBaseGLView overlayView;

    public SubEditorPanel(BaseEditorActivity editorActivity, EditorBaseGLView subEditorGlView){
        super(editorActivity);

        this.overlayView = subEditorGlView;
        // createMenus is called here, before a subclass's own constructor body, so overrides run
        // before that subclass's fields are assigned.
        this.menuItems = this.createMenus();

        operationsLayout = (ViewGroup)editorActivity.findViewById(R.id.operations_ll);
        menuLayout = (ViewGroup)editorActivity.findViewById(R.id.menus_ll);
    }

    /**
     * 创建Menu
     */
    protected List createMenus(){
        return new ArrayList();
    }

    public BlendOption pickRandom(List[] categories){
        BlendOption startOption = null;
        if (categories != null){
            if (categories.length == 1){
                List category = categories[0];
                // Each list must be non-empty: with size 0 the index is 0 and get(0) fails.
                int index = (int)(Math.random() * category.size());
                startOption = (BlendOption)category.get(index);
            }
            else {
                // first roll the category
                int cIndex = (int)(Math.random() * categories.length);
                List category = categories[cIndex];
                int index = (int)(Math.random() * category.size());
                startOption = (BlendOption)category.get(index);
            }
        }

        return startOption;
    }

    public boolean dismissLayer(){
        // Two-stage dismissal: when hideMenu returns true the layer stays selected and true is
        // returned; only a call where it returns false clears selectedLayer.
        boolean isMenuShowing = hideMenu();
        // menuMode goes back to 0 in both cases.
        menuMode = 0;
        if (!isMenuShowing){
            selectedLayer = null;
        }
        return isMenuShowing;
    }

    public void setSelectedLayer(Layer selectedLayer){
        this.selectedLayer = selectedLayer;
    }

    public void showLayerMenu(Layer layer){
        selectedLayer = layer;
        // The base shows the fixed list from createMenus for any layer, unlike CollageItemPanel,
        // which rebuilds it per cell.
        currentItems = menuItems;
        renderMenu();
    }

    @Override
    protected int getActionBarColor() {
        return R.color.default_sub_editor_actionbar;
    }
}
