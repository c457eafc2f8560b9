/*
 * Editor presenter that adds a mirror step to the photo editor. It builds the same 22 mirrors in
 * the same order as MirrorCameraEffects, so the shared PREF_MIRROR_ID and PREF_EFFECT_HALF values
 * select the same shader and ordering in both. It also swaps in a MirrorRenderer canvas and adds a
 * mirror entry to the main menu. On start and after each change it pushes an effect, mirror and
 * frame chain to overlayView; mirror picks go through sub menu mode 101 and effects through list
 * menu 1.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.effects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.MirrorRenderer;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.AntiDiagonalMirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.BottomTopMirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.CornerMirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.CrossMirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.DiagonalMirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.EffectOnlyShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.HorizontalFlipShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.KaleidoscopeShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.LeftRightMirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.MirrorOperation;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.MirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.QuadMirrorShaderA;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.QuadMirrorShaderB;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.QuadMirrorShaderC;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.QuadMirrorShaderD;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.RepeatShader16;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.RepeatShader4;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.RightLeftMirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.RowMirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.SplitMirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.ThreeRowRepeatShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.TileMirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.TopBottomMirrorShader;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.VerticalFlipShader;
import com.QuariDex.MagicCamera.photo.photolib.launchers.GalleryDataNavigator;

import java.util.ArrayList;
import java.util.List;

public class MirrorEditorEffects extends GalleryDataNavigator {

  private List mirrors;
  private BlendOption selectedMirror;

  public MirrorEditorEffects (BaseEditorActivity activity) {
    super(activity);
    useSubMenu = true;
    mirrors = createEffectList();

    // Default 1 is LeftRightMirrorShader. The saved value is used directly as a list position, so
    // it must stay below the 22 entries built here.
    int index = PreferenceStore.getInstance().getInt("PREF_MIRROR_ID", 1);
    selectedMirror = (BlendOption)mirrors.get(index);
    halfEffect = PreferenceStore.getInstance().getBoolean("PREF_EFFECT_HALF", true);
  }

  /**
   * Same shaders and order as MirrorCameraEffects.createEffectList; if one changes without the
   * other, a saved position picks different mirrors in camera and editor. Unlike the camera list,
   * no entry here is marked flipped.
   */
  private List createEffectList ()
  {
    ArrayList<BlendOption> list = new ArrayList<BlendOption>();
    list.add(new EffectOnlyShader());
    list.add(new LeftRightMirrorShader());
    list.add(new RowMirrorShader());
    list.add(new TopBottomMirrorShader());
    list.add(new RightLeftMirrorShader());
    list.add(new BottomTopMirrorShader());
    list.add(new HorizontalFlipShader());
    list.add(new VerticalFlipShader());
    list.add(new SplitMirrorShader());
    list.add(new QuadMirrorShaderA());
    list.add(new QuadMirrorShaderB());
    list.add(new QuadMirrorShaderC());
    list.add(new QuadMirrorShaderD());
    list.add(new DiagonalMirrorShader());
    list.add(new AntiDiagonalMirrorShader());
    list.add(new CornerMirrorShader());
    list.add(new KaleidoscopeShader());
    list.add(new RepeatShader4());
    list.add(new ThreeRowRepeatShader());
    list.add(new TileMirrorShader());
    list.add(new CrossMirrorShader());
    list.add(new RepeatShader16());

    // Each shader's index equals its position, 0 to 21; the cast requires every entry to be a
    // MirrorOperation.
    int index = 0;
    for (BlendOption op:list) {
      ((MirrorOperation)op).setIndex(index++);
    }
    return list;
  }

  @Override
  protected List createMenus () {
    // The mirror entry comes first. Its 101 matches the mirror case in onMenuItemClicked and the
    // effect's 1 matches the effect case; other values go to the base class.
    ArrayList<BadgeItem> menus = new ArrayList<BadgeItem>();
    menus.add(new BadgeItem(activity.getString(R.string.editor_mirror_name), "thumbs/menus/mirror.jpg", null, 101));
    menus.add(new BadgeItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", null, 1));
    menus.add(new BadgeItem(activity.getString(R.string.editor_common_frame), "thumbs/menus/menu_frame.png", null, 2));
    menus.add(new BadgeItem(activity.getString(R.string.editor_common_reso), "thumbs/menus/menu_reso.png", null, 3));
    menus.add(new BadgeItem(activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", null, 5));
    return menus;
  }

  @Override
  protected void createCanvasView (EditorBaseGLView view) {
    // The view passed in is ignored, and a MirrorRenderer bound to this presenter is given to the
    // base method instead.
    super.createCanvasView(new MirrorRenderer(activity, this));
  }

  @Override
  public void onStart () {
    super.onStart();
    // Runs after the base start so the restored mirror and half-effect flag reach overlayView
    // without any user action.
    applyOperations();
  }

  /**
   * Same ordering rule as the camera: with halfEffect the selected effect runs before the mirror,
   * otherwise after it, and the frame is last in both. The mirror is first told whether the effect
   * is enabled, and the result goes to overlayView.
   */
  @Override
  public void applyOperations () {
    ((MirrorShader)selectedMirror).setEffectEnabled(halfEffect);
    if (halfEffect) {
      overlayView.setOperation(new BlendOption[] {
          selectedEffect ,
          selectedMirror,
          selectedFrame
      });
    }
    else {
      overlayView.setOperation(new BlendOption[] {
          selectedMirror,
          selectedEffect,
          selectedFrame
      });
    }
  }

  @Override
  protected void setHalfEffect (boolean v) {
    // Saved under the key the camera also reads, then the chain is rebuilt right away.
    halfEffect = v;
    PreferenceStore.getInstance().putBoolean("PREF_EFFECT_HALF", v);
    applyOperations();
  }

  @Override
  protected void onMenuItemClicked (int index) {
    // Items are dispatched by sort order rather than by position, so the menu order can change
    // without touching this switch.
    final BadgeOverlay menu = (BadgeOverlay)menuItems.get(index);
    AnimatorListenerAdapter listener = null;
    switch (menu.getSortOrder()) {
    case 1:
      listener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd (Animator animation) {
          // Effects open as list menu 1 and mirrors open as sub menu 101; each case first sets
          // currentItems and selectedIndex from its own list.
          currentItems = effectOps;
          selectedIndex = effectOps.indexOf(selectedEffect);
          showListMenu(1);
        }
      };
      break;
    case 101:
      listener = new AnimatorListenerAdapter () {
        @Override
        public void onAnimationEnd(Animator animation) {
          currentItems = mirrors;
          selectedIndex = mirrors.indexOf(selectedMirror);
          showSubMenu(101);
        }
      };
      break;
    default:
      // Returns early so that the hideMainMenu call below runs only for the two cases handled
      // here.
      super.onMenuItemClicked(index);
      return;
    }
    hideMainMenu(listener);
  }

  @Override
  protected void onSubItemSelected (int index) {
    // In mode 101 currentItems is mirrors, so index is a position in that list and is saved for
    // both camera and editor to restore; every mode still reaches the base handler.
    BlendOption op = (BlendOption) currentItems.get(index);
    if (menuMode == 101) {
      selectedMirror = op;
      PreferenceStore.getInstance().putInt("PREF_MIRROR_ID", index);
    }
    super.onSubItemSelected(index);
  }
}
