/*
 * Camera controller that adds a mirror choice to the live preview. The constructor builds 22
 * mirror shaders and restores the last picked one and the half-effect flag from PreferenceStore.
 * Tapping camera_r1_btn hides the main menu and opens sub menu mode 101 with the mirror list, and
 * choosing an entry there saves its position. applyOperations then pushes a three-stage chain of
 * effect, mirror and frame into the preview. MirrorEditorEffects reads the same two preference
 * keys.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.effects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.camera.CameraCaptureController;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;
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
import com.QuariDex.MagicCamera.photo.photolib.CameraBaseActivity;
import com.QuariDex.MagicCamera.photo.photolib.CameraSettingsActivity;
import com.QuariDex.MagicCamera.photo.photolib.GalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MirrorCameraEffects extends CameraCaptureController {

  /**
   * Mirror shaders in createEffectList order; an item's position here is the value saved under
   * PREF_MIRROR_ID.
   */
  protected List mirrors;
  private BlendOption selectedMirror;

  public MirrorCameraEffects (CameraBaseActivity activity) {
    super(activity);
    useSubMenu = true;

    mirrors = createEffectList();

    // Default 1 picks LeftRightMirrorShader. A saved value at or beyond the list size falls back
    // to 1; for example, 30 with 22 entries becomes 1.
    int index = PreferenceStore.getInstance().getInt("PREF_MIRROR_ID", 1);
    if (index >= mirrors.size()) {
      index = 1;
    }
    selectedMirror = (BlendOption)mirrors.get(index);
    // Defaults to true when never saved; applyOperations reads it to order the chain.
    halfEffect = PreferenceStore.getInstance().getBoolean("PREF_EFFECT_HALF", true);
  }

  /**
   * Static, so it needs no controller instance. Each call creates new shader objects, so lists
   * from separate calls share no instances.
   */
  public static List createEffectList ()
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

    // Numbers each shader by its list position, 0 to 21, and marks it flipped; the casts require
    // every entry to be a MirrorOperation.
    int index = 0;
    for (BlendOption op:list) {
      ((MirrorOperation)op).setIndex(index++);
      ((MirrorOperation)op).setFlipped(true);
    }
    return list;
  }

  @Override
  protected void openSettings () {
    Intent intent = new Intent(activity, CameraSettingsActivity.class);
    intent.putExtra("INTENT_CAMERA_SETTINGS", 1);
    activity.startActivity(intent);
  }

  @Override
  protected void openGallery (File file) {
    Intent intent = new Intent(activity, GalleryActivity.class);
    intent.putExtra("INTENT_FILE", file);
    activity.startActivity(intent);
  }

  @Override
  public void onControlClicked (int id) {
    // This id is handled here, and every other id goes to the base controller.
    if (id == R.id.camera_r1_btn) {
      hideMainMenu(new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd (Animator animator) {
          // 101 is the menu mode that onSubItemSelected checks to recognise a mirror choice.
          selectedIndex = mirrors.indexOf(selectedMirror);
          // With currentItems set to the mirror list, onSubItemSelected indexes into mirrors while
          // this menu is open.
          currentItems = mirrors;
          showSubMenu(101);
        }
      });
      return;
    }
    super.onControlClicked(id);
  }

  /**
   * Tells the selected mirror whether the effect is enabled, then orders the chain. With
   * halfEffect the effect runs before the mirror; otherwise the mirror runs first. The frame is
   * last in both cases, and the cast requires the mirror to be a MirrorShader.
   */
  @Override
  public void applyOperations () {
    ((MirrorShader)selectedMirror).setEffectEnabled(halfEffect);
    if (halfEffect) {
      previewView.setOperation(new BlendOption[] {
          currentEffect ,
          selectedMirror,
          currentFrame
      });
    }
    else {
      previewView.setOperation(new BlendOption[] {
          selectedMirror,
          currentEffect,
          currentFrame
      });
    }
  }

  @Override
  protected void setHalfEffect (boolean v) {
    // Saved so that a later camera or editor controller starts with the same value, then the chain
    // is rebuilt at once.
    halfEffect = v;
    PreferenceStore.getInstance().putBoolean("PREF_EFFECT_HALF", v);
    applyOperations();
  }

  @Override
  protected void onSubItemSelected (int index) {
    // In mode 101 the index is a position in mirrors, so saving it lets the constructor restore
    // the same shader later; the base handler still runs for every mode.
    BlendOption op = (BlendOption) currentItems.get(index);
    if (menuMode == 101) {
      selectedMirror = op;
      PreferenceStore.getInstance().putInt("PREF_MIRROR_ID", index);
    }
    super.onSubItemSelected(index);
  }
}
