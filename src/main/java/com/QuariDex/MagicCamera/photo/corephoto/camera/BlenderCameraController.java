/*
 * Shows the camera preview with a chosen blend mode layered together with the effect and frame
 * kept by the parent controller. The nine blend modes live in a fixed list, and the selected one
 * is stored in preferences by its index in that list. The r1 button opens a list menu of the
 * blends, and picking one there replaces the current blend and redraws the preview. The
 * half-effect flag sets whether the effect comes before or after the blend in the operations given
 * to the preview.
 */
package com.QuariDex.MagicCamera.photo.corephoto.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.CameraActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.SoftFocusSurfaceView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.BlendFlags;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.HorizontalRectBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.LeftRightBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.OriginalBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.RadialCircleBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.RadialRectBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.SplitLurdBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.UpDownBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.UpLeftDownRightBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.VerticalRectBlend;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlenderCameraController
        extends CameraCaptureController {

    private List blenderList;
    private BlendOption currentBlender;

    public BlenderCameraController(CameraActivity activity) {
        super(activity);
        blenderList = createBlenderList();
        // The stored index is clamped only from above, so a saved value of 12 falls back to index
        // 3, the fourth entry.
        int id = PreferenceStore.getInstance().getInt("PREF_BLENDER_ID", 1);
        if (id >= blenderList.size()) {
            id = 3;
        }
        currentBlender = (BlendOption) blenderList.get(id);
        useSubMenu = true;
        halfEffect = PreferenceStore.getInstance().getBoolean("PREF_BLENDER_EFFECT_HALF", true);
    }

    /**
     * The order of this list is part of the saved state, because PREF_BLENDER_ID stores a position
     * in it, so reordering entries changes which blend a saved id loads.
     */
    private List createBlenderList() {
        List ret = new ArrayList();
        ret.add(new OriginalBlend());
        ret.add(new HorizontalRectBlend());
        ret.add(new VerticalRectBlend());
        ret.add(new LeftRightBlend());
        ret.add(new UpDownBlend());
        ret.add(new SplitLurdBlend());
        ret.add(new UpLeftDownRightBlend());
        ret.add(new RadialRectBlend());
        ret.add(new RadialCircleBlend());

        // Every entry is cast to BlendFlags here and in applyOperations, so any blend added to the
        // list must implement it or the cast throws.
        Iterator i = ret.iterator();

        while (i.hasNext()) {
            BlendFlags option = (BlendFlags) i.next();
            option.setShaderEnabled(true);
        }

        return ret;
    }

    @Override
    protected void createRenderer() {
        previewView = new SoftFocusSurfaceView(activity, this);
    }

    @Override
    public void onControlClicked(int res) {
        if (res == R.id.camera_r1_btn) {
            // The list menu opens only after the main menu's hide animation ends; mode 101 is the
            // value onSubItemSelected checks to tell a blend pick from the parent's modes.
            AnimatorListenerAdapter animation = new AnimatorListenerAdapter() {

                public void onAnimationEnd(Animator animation) {
                    selectedIndex = blenderList.indexOf(currentBlender);
                    currentItems = blenderList;
                    showListMenu(101);
                }

            };
            hideMainMenu(animation);
        } else {
            super.onControlClicked(res);
        }
    }

    @Override
    public void applyOperations() {
        ((BlendFlags) currentBlender).setEffectEnabled(halfEffect);
        BlendOption[] effects = null;
        if (halfEffect) {
            effects = new BlendOption[]{currentEffect, currentBlender, currentFrame};
        } else {
            effects = new BlendOption[]{currentBlender, currentEffect, currentFrame};
        }
        previewView.setOperation(effects);
    }

    @Override
    protected void setHalfEffect(boolean halfEffect) {
        this.halfEffect = halfEffect;
        PreferenceStore.getInstance().putBoolean("PREF_BLENDER_EFFECT_HALF", halfEffect);
        applyOperations();
    }

    @Override
    protected void onSubItemSelected(int position) {
        BlendOption effect = (BlendOption) currentItems.get(position);
        // Only mode 101 changes the blend. The parent call still runs for every mode: for 101 its
        // switch matches nothing, but it still sets selectedIndex, highlights the item and calls
        // applyOperations, which redraws with the new blend.
        if (menuMode == 101) {
            currentBlender = effect;
            PreferenceStore.getInstance().putInt("PREF_BLENDER_ID", position);
        }
        super.onSubItemSelected(position);
    }

}
