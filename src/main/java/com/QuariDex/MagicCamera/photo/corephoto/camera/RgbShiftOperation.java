/*
 * Adjusts contrast, brightness, saturation, vignette and per-channel colour shift of the loaded
 * photos on an AdjustSurfaceView. Each menu entry has a sort order from 101 to 107. A click hides
 * the main menu and, when the animation ends, shows either one slider or a three-slider RGB shift
 * panel. Each slider starts from the view's current value, converted into slider space. Slider
 * changes are converted back, stored in the view and committed with applyParameters. onStart
 * queues the image files once, and onRedraw sizes the preview to the first file's aspect ratio.
 */
package com.QuariDex.MagicCamera.photo.corephoto.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.BaseEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.collage.AdjustSurfaceView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeItem;
import com.QuariDex.MagicCamera.photo.corephoto.collage.overlay.badge.BadgeOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RgbShiftOperation extends PhotoEditorBase {
  /**
   * Shared by the red, green and blue shift sliders; the slider id picks the channel.
   */
  private SeekBar.OnSeekBarChangeListener shiftListener = new SeekBar.OnSeekBarChangeListener() {

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar sb) {
    }

    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
      int ctrl = sb.getId();
      // map progress 0..100 to a shift of -1..1
      float value = progress / 100.0f * 2.0f - 1.0f;
      if (ctrl == R.id.redshift_operation_sb) {
        ((AdjustSurfaceView) overlayView).setRedShift(value);
      } else if (ctrl == R.id.greenshift_operation_sb) {
        ((AdjustSurfaceView) overlayView).setGreenShift(value);
      } else if (ctrl == R.id.blueshift_operation_sb) {
        ((AdjustSurfaceView) overlayView).setBlueShift(value);
      }
      ((AdjustSurfaceView) overlayView).applyParameters();
    }
  };

  public RgbShiftOperation(BaseEditorActivity activity) {
    super(activity);
  }

  @Override
  protected List createMenus() {
    List operations = new ArrayList();
    operations.add(new BadgeItem(activity.getString(R.string.editor_adjust_contrast), "thumbs/menus/adjust_contrast.png", null, 101));
    operations.add(new BadgeItem(activity.getString(R.string.editor_adjust_brightness), "thumbs/menus/adjust_brightness.png", null, 102));
    operations.add(new BadgeItem(activity.getString(R.string.editor_adjust_saturation), "thumbs/menus/adjust_saturation.png", null, 103));
    operations.add(new BadgeItem(activity.getString(R.string.editor_adjust_vignette), "thumbs/menus/adjust_vignette.png", null, 106));
    operations.add(new BadgeItem(activity.getString(R.string.editor_common_color), "thumbs/menus/adjust_rgb.png", null, 107));
    return operations;
  }

  @Override
  protected void createCanvasView(EditorBaseGLView surfaceView) {
    this.overlayView = surfaceView == null ? new AdjustSurfaceView(activity, this) : surfaceView;
  }

  @Override
  public void onStart() {
    updateMenus();
    // filesQueued keeps repeated onStart calls from adding the same files to the view twice.
    if (!filesQueued) {
      this.overlayView.addImages((File[]) files.toArray(new File[0]));
      filesQueued = true;
    }
  }

  @Override
  public void onRedraw() {
    final float ratio;
    if (files != null && files.size() > 0) {
      File imgFile = (File) files.get(0);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without loading
      // pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
      float bw = options.outWidth, bh = options.outHeight;
      // A zero width or height, for example when the header cannot be read, falls back to a square
      // ratio of 1.
      if (bw == 0 || bh == 0) {
        ratio = 1.0f;
      } else {
        // A 4000 by 3000 photo gives a ratio of about 1.333.
        ratio = bw / bh;
      }
    } else ratio = 1.0f;

    // The preview layout is fitted on the UI thread because it changes views.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ListFactory.fitPreviewLayout(activity, overlayView, ratio);
      }
    });
  }

  @Override
  protected void onSliderChanged(float value) {
    // menuMode holds the sort order of the slider that is open, and each case undoes the
    // conversion made in onMenuItemClicked.
    switch (menuMode) {
      case 101:
        ((AdjustSurfaceView) overlayView).setContrast(value * 2.0f);
        break;
      case 102:
        ((AdjustSurfaceView) overlayView).setBrightness(value + 0.5f);
        break;
      case 103:
        ((AdjustSurfaceView) overlayView).setSaturation(value * 2.0f);
        break;
      case 106:
        ((AdjustSurfaceView) overlayView).setVignette(value);
        break;
      case 107:
        ((AdjustSurfaceView) overlayView).setRedShift(value);
        break;
    }
    ((AdjustSurfaceView) overlayView).applyParameters();
  }

  private void addShiftView() {
    // Setting mode 107 here makes onSliderChanged treat later slider values as a red shift.
    menuMode = 107;
    View contentView = activity.getLayoutInflater().inflate(R.layout.part_operations_rgbshift_range, null);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    lp.setMargins(10, 10, 10, 10);
    contentView.setBackgroundDrawable(panelBackground);
    contentView.setPadding(10, 20, 10, 10);
    operationsLayout.addView(contentView, lp);
    this.contentView = contentView;
    SeekBar redShiftSB = (SeekBar) contentView.findViewById(R.id.redshift_operation_sb);
    SeekBar greenShiftSB = (SeekBar) contentView.findViewById(R.id.greenshift_operation_sb);
    SeekBar blueShiftSB = (SeekBar) contentView.findViewById(R.id.blueshift_operation_sb);
    float redShift = ((AdjustSurfaceView) overlayView).getRedShift();
    float greenShift = ((AdjustSurfaceView) overlayView).getGreenShift();
    float blueShift = ((AdjustSurfaceView) overlayView).getBlueShift();
    // This is the inverse of the listener's mapping: a shift of 0.5 gives (1.5 / 2) * 100 = 75,
    // and the int cast truncates, so 0.333 becomes 66.
    redShiftSB.setProgress((int)((redShift + 1.0f)/ 2.0f * 100.0f));
    greenShiftSB.setProgress((int)((greenShift + 1.0f)/ 2.0f * 100.0f));
    blueShiftSB.setProgress((int)((blueShift + 1.0f)/ 2.0f * 100.0f));
    // Listeners are attached only after the initial progress is set, so filling the sliders does
    // not write the values back to the view.
    redShiftSB.setOnSeekBarChangeListener(shiftListener);
    greenShiftSB.setOnSeekBarChangeListener(shiftListener);
    blueShiftSB.setOnSeekBarChangeListener(shiftListener);
  }

  /**
   * Rebuilds the menus, then resets the view's adjustment parameters and applies them again.
   */
  public void refreshOperation() {
    try {
      updateMenus();
      ((AdjustSurfaceView) overlayView).resetParameters();
      ((AdjustSurfaceView) overlayView).applyParameters();
    } catch (Exception ex) {
    }
  }

  @Override
  protected void onMenuItemClicked(int position) {
    AnimatorListenerAdapter adapter = null;
    final int sortOrder = ((BadgeOverlay) menuItems.get(position)).getSortOrder();
    // Each branch reads the view's current value only when the hide animation ends, so the slider
    // opens with the latest setting.
    switch (sortOrder) {
      case 101:
        adapter = new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            float value = ((AdjustSurfaceView) overlayView).getContrast();
            showSlider(sortOrder, R.array.adjustV, new float[]{value / 2.0f});
          }
        };
        break;
      case 102:
        adapter = new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            float value = ((AdjustSurfaceView) overlayView).getBrightness();
            showSlider(sortOrder, R.array.adjustV, new float[]{value - 0.5f});
          }
        };
        break;
      case 103:
        adapter = new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            float value = ((AdjustSurfaceView) overlayView).getSaturation();
            showSlider(sortOrder, R.array.adjustV, new float[]{value / 2.0f});
          }
        };
        break;
      case 106:
        adapter = new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            float value = ((AdjustSurfaceView) overlayView).getVignette();
            showSlider(sortOrder, R.array.adjustV, new float[]{value});
          }
        };
        break;
      case 107:
        adapter = new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            addShiftView();
          }
        };
        break;
    }
    // A sort order outside 101 to 107 leaves the adapter null, so the click has no effect.
    if (adapter != null) hideMainMenu(adapter);
  }
}
