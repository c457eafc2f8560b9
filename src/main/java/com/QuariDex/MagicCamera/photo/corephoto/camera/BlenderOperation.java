/*
 * Blends the editor's photos with one of five blend modes, then layers the selected effect and
 * frame on a BlurSurfaceView. The constructor restores the last chosen mode from PreferenceStore.
 * onStart may add a text menu entry and then pushes the blend, effect and frame to the view. The
 * menu entry with sort order 101 opens the list of blend modes; picking one replaces the active
 * mode and saves its position. In mode 101 the content panel shows split and blur sliders that
 * write straight to the view and request a render.
 */
package com.QuariDex.MagicCamera.photo.corephoto.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.BlurSurfaceView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.LeftRightBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.MergeBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.RadialCircleBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.RadialRectBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.blender.UpDownBlend;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class BlenderOperation extends PhotoEditorBase {
  private BlendOption blendOperation;
  /**
   * Field initializers run before the constructor body, so this list is already filled when the
   * constructor indexes it to restore the saved mode.
   */
  private List operations = createBlendOperations();

  /**
   * Shared by both sliders of the double-range panel; the slider id decides whether the split or
   * the blur value changes.
   */
  private SeekBar.OnSeekBarChangeListener splitBlurListener = new SeekBar.OnSeekBarChangeListener() {

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
      int ctrl = sb.getId();
      if (ctrl == R.id.operation_sb1) {
        // Split uses progress/100, so a progress of 35 sets a split of 0.35.
        overlayView.setSplitV(progress / 100.0f);
        overlayView.requestRender();
      }
      // Events from any slider other than sb2 stop here, so the blur value only changes on sb2
      // events.
      if (ctrl != R.id.operation_sb2) return;
      ((BlurSurfaceView) overlayView).setBlurV(progress / 200.0f);
      overlayView.requestRender();
    }
  };

  public BlenderOperation(BaseEditorActivity activity) {
    super(activity);
    PreferenceStore ps = PreferenceStore.getInstance();
    int id = ps.getInt("PREF_BLENDER_EDITOR_ID", 1);
    // A saved id at or beyond the list size falls back to index 1: with five modes, a stored 7
    // selects UpDownBlend.
    this.blendOperation = (BlendOption) operations.get(id < operations.size() ? id : 1);
    menuDirty = false;
    textEnabled = false;
  }

  private View createDoubleRangeView() {
    // split and blur sliders
    View view = activity.getLayoutInflater().inflate(R.layout.part_operations_double_range, null);
    SeekBar splitBar = (SeekBar) view.findViewById(R.id.operation_sb1);
    SeekBar blurBar = (SeekBar) view.findViewById(R.id.operation_sb2);

    // These conversions are the inverse of the listener's, so a split of 0.35 gives progress 35
    // and a blur of 0.25 gives progress 50.
    int progress = (int) (overlayView.getSplitV() * 100);
    splitBar.setProgress(progress);
    progress = (int) (((BlurSurfaceView) overlayView).getBlurV() * 200);
    blurBar.setProgress(progress);
    // Listeners are attached after the initial setProgress calls, so filling the sliders does not
    // write the same values back to the view.
    splitBar.setOnSeekBarChangeListener(splitBlurListener);
    blurBar.setOnSeekBarChangeListener(splitBlurListener);
    return view;
  }

  private List createBlendOperations() {
    List<BlendOption> operations = new ArrayList<BlendOption>();
    operations.add(new LeftRightBlend());
    operations.add(new UpDownBlend());
    operations.add(new RadialCircleBlend());
    operations.add(new RadialRectBlend());
    operations.add(new MergeBlend());
    return operations;
  }

  @Override
  protected List createMenus() {
    List operations = new ArrayList();
    // Sort order 101 marks the blend entry; onMenuItemClicked and createContentView branch on that
    // number.
    operations.add(new BadgeItem(activity.getString(R.string.editor_blender_name), "thumbs/menus/menu_blender.png", null, 101));
    operations.add(new BadgeItem(activity.getString(R.string.editor_common_effect), "thumbs/menus/menu_effect.png", null, 1));
    operations.add(new BadgeItem(activity.getString(R.string.editor_common_frame), "thumbs/menus/menu_frame.png", null, 2));
    return operations;
  }

  @Override
  protected void createCanvasView(EditorBaseGLView surfaceView) {
    this.overlayView = surfaceView == null ? new BlurSurfaceView(activity, this) : surfaceView;
  }

  @Override
  public void onStart() {
    super.onStart();

    List mi = createMenus();
    // The size check only passes while menuItems holds exactly one item more than createMenus
    // returns, so the text entry is inserted at most once. With three menus and four items it goes
    // in at index 2, and the list grows to five.
    if (mi.size() > 0
      && overlayView.getMaxTextureUnits() > 8
      && menuItems.size() == mi.size() + 1) {
      menuItems.add(mi.size() - 1, new BadgeItem(activity.getString(R.string.editor_common_text), "thumbs/menus/menu_text.png", null, 5));
      currentItems = menuItems;
      // The menu is redrawn on the UI thread because onStart may run elsewhere.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          renderMenu();
        }
      });
    }

    applyOperations();
  }

  @Override
  public void applyOperations() {
    BlendOption[] ops;
    // The view receives the blend first, then the effect, then the frame.
    ops = new BlendOption[3];
    ops[0] = blendOperation;
    ops[1] = selectedEffect;
    ops[2] = selectedFrame;
    overlayView.setOperation(ops);
  }

  @Override
  protected View createContentView(View parent) {
    // Mode 101 stacks the double-range sliders above the shared footer in one vertical panel;
    // every other mode uses the base layout.
    if (menuMode == 101) {
      LinearLayout contents = new LinearLayout(activity);
      contents.setGravity(Gravity.CENTER);
      contents.setOrientation(LinearLayout.VERTICAL);
      View content1 = createDoubleRangeView();
      contents.addView(content1, contentParams);
      contents.addView(footerView, contentParams);
      contents.setBackgroundDrawable(panelBackground);
      contents.setPadding(10, 20, 10, 10);
      return contents;
    } else
      return super.createContentView(parent);
  }

  @Override
  protected void onMenuItemClicked(int position) {
    final int sortOrder = ((BadgeOverlay) menuItems.get(position)).getSortOrder();
    if (sortOrder == 101) {
      AnimatorListenerAdapter adapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          // The list switches to the blend modes only after the main menu hide animation ends, and
          // the active mode is preselected by its index.
          currentItems = operations;
          selectedIndex = operations.indexOf(blendOperation);
          showListMenu(101);
        }
      };
      hideMainMenu(adapter);
    } else {
      super.onMenuItemClicked(position);
    }
  }

  @Override
  protected void onSubItemSelected(int position) {
    BlendOption blendOperation = (BlendOption) currentItems.get(position);
    if (menuMode == 101) {
      this.blendOperation = blendOperation;
      // The position is saved because it equals the index in the mode list that the constructor
      // reads on the next start.
      PreferenceStore.getInstance().putInt("PREF_BLENDER_EDITOR_ID", position);
    }
    super.onSubItemSelected(position);
  }
}
