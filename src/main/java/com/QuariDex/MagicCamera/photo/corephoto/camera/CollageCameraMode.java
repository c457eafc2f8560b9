/*
 * Camera mode that fills a collage grid with captures, feeding the preview a two-operation array
 * of effect and grid template. Grid templates from groups 1 to 5 form one flat list whose position
 * is stored as the grid preference. The background is stored as one int: 0x01000000 plus a
 * position means a pattern from bgPatterns, while a plain colour keeps only its 24 RGB bits, so
 * the two kinds never collide. A capture shows a processing label and asks the collage view to
 * capture. A null result resets the preview and, when PREF_CAPTURE_N is set, starts the next
 * capture at once.
 */
package com.QuariDex.MagicCamera.photo.corephoto.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.CameraActivity;
import com.QuariDex.MagicCamera.photo.corephoto.EffectSettingsActivity;
import com.QuariDex.MagicCamera.photo.corephoto.GalleryActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.CollageTemplates;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;
import com.QuariDex.MagicCamera.photo.corephoto.collage.CollageSurfaceView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.DefaultBlendOption;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CollageCameraMode extends CameraCaptureController {
    private List gridList;
    private BlendOption selectedGrid;

    private List bgPatterns;
    public CollageCameraMode(CameraActivity activity) {
        super(activity);

        captureRequested = false;
        gridList = this.loadGrids(true);
        // The default id is 27; a stored id beyond the template count falls back to the first
        // grid.
        int gridId = PreferenceStore.getInstance().getInt("PREF_COLLAGE_CAMERA_GRID_ID", 27);
        if(gridId >= gridList.size()) gridId = 0;

        selectedGrid = (BlendOption) gridList.get(gridId);

        bgPatterns = ListFactory.buildPatternList(0);
        menuTitles = activity.getResources().getStringArray(R.array.collageCameraMenuList);
    }

    /**
     * Concatenates the template groups in order 1 to 5, so a stored grid id means a position in
     * this combined list.
     */
    private List loadGrids(boolean isInit) {
        List gridAll = new ArrayList();
        for (int i = 1; i <= 5; ++i) {
            List gridList = CollageTemplates.getTemplates(i);
            gridAll.addAll(gridList);
        }
        return gridAll;
    }

    @Override
    protected void stopPreview() {
        // The label is shown on the UI thread, while the capture request goes to the collage view
        // right away.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = activity.findViewById(R.id.process_tv);
                view.setVisibility(View.VISIBLE);
            }
        });

        previewView.requestCapture();
    }

    @Override
    protected void createRenderer() {
        this.previewView = new CollageSurfaceView(activity, this);
    }

    @Override
    public void onStart() {
        // With 8 or fewer texture units the effect list shrinks to one default option and the
        // grids are reloaded. For example, a device reporting 8 gets only the plain effect.
        int maxTextLimit = previewView.getMaxTextureUnits();
        if(maxTextLimit <= 8) {
            effectList = new ArrayList();
            effectList.add(new DefaultBlendOption(""));
            currentEffect = (BlendOption) effectList.get(0);
            gridList = this.loadGrids(false);
        }

        applyOperations();

        // The default 0x01000010 follows the pattern encoding, meaning pattern position 16.
        int bgColor = PreferenceStore.getInstance().getInt("PREF_COLLAGE_CAMERA_BG_COLOR", 0x01000010);
        ((CollageSurfaceView) previewView).applyBackground(bgColor);
    }

    @Override
    protected void openSettings() {
        // Show effect setting activity
        Intent settingsIntent = new Intent(activity, EffectSettingsActivity.class);
        activity.startActivity(settingsIntent);
    }

    @Override
    protected void openGallery(File imageFile) {
        // Start media gallery activity
        Intent galleryIntent = new Intent(activity, GalleryActivity.class);
        galleryIntent.putExtra("INTENT_FILE", imageFile);
        activity.startActivity(galleryIntent);
    }

    @Override
    public void resumeCamera(Camera camera) {
        super.resumeCamera(camera);
        ((CollageSurfaceView) previewView).resetIndex();
    }
    @Override
    public void onControlClicked(final int actionId) {
        // Only the grid button and the frame button are handled here; any other id goes to the
        // parent controller.
        boolean verticalButton = actionId == R.id.camera_r1_btn
                || actionId == R.id.camera_frame_btn;

        if (!verticalButton) {
            super.onControlClicked(actionId);
            return;
        }

        AnimatorListenerAdapter listener = null;
        if (actionId == R.id.camera_r1_btn) {
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    selectedIndex = gridList.indexOf(selectedGrid);
                    currentItems = gridList;
                    showSubMenu(101);
                }
            };
        }  else if (actionId == R.id.camera_frame_btn) {
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    openMenu(8);
                }
            };
        }

        hideMainMenu(listener);
    }
    @Override
    protected void saveBitmap(Bitmap bmp) {
        // A null bitmap ends one capture without saving. When PREF_CAPTURE_N is true (the
        // default), the next capture is requested right away, re-picking the effect first if
        // random effects are enabled.
        if(bmp == null) {
            resetPreview();

            if(PreferenceStore.getInstance().getBoolean("PREF_CAPTURE_N", true)) {
                if(PreferenceStore.getInstance().getBoolean("PREF_RANDOM_EFFECT", false)) {
                    if(effectList.size() > 0) {
                        currentEffect = pickRandomEffect(new List[]{effectList});
                    }

                    applyOperations();
                }

                stopPreview();
            }

            return;
        }

        // After a real save the collage view's index is reset, so the next round starts from the
        // first cell again.
        super.saveBitmap(bmp);
        ((CollageSurfaceView) previewView).resetIndex();
    }

    @Override
    public void randomizeEffects() {
        this.hideMenu();

        if(PreferenceStore.getInstance().getBoolean("PREF_RANDOM_EFFECT", false)
                && effectList.size() > 0) {
            currentEffect = pickRandomEffect(new List[]{effectList});
        }

        // Select random grid
        selectedGrid = pickRandomEffect(new List[]{gridList});

        int bgColor = 0;
        // Half the time the background is a random pattern position, half the time a random RGB
        // colour.
        if((int)(Math.random() * 2) == 1) {
            // Select random color from the color list
            int patternIndex = (int)(Math.random() * bgPatterns.size());
            bgColor = patternIndex + 0x01000000;
        } else {
            // Random color from hexa code
            Random rnd = new Random();
            bgColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            // Dropping the alpha byte leaves 0x00RRGGBB, keeping the colour apart from the 0x01
            // pattern range.
            bgColor &= 0xFFFFFF;
        }

        PreferenceStore.getInstance().putInt("PREF_COLLAGE_CAMERA_BG_COLOR", bgColor);
        ((CollageSurfaceView) previewView).applyBackground(bgColor);

        super.randomizeEffects();
    }

    @Override
    public void applyOperations() {
        BlendOption[] combinedOpt = new BlendOption[]{
                currentEffect, selectedGrid
        };

        previewView.setOperation(combinedOpt);
    }

    @Override
    protected void onColorChanged(int color) {
        // Masking to 24 bits keeps a picked colour from being read as a pattern value.
        color &= 0x00FFFFFF;
        PreferenceStore.getInstance().putInt("PREF_COLLAGE_CAMERA_BG_COLOR", color);
        ((CollageSurfaceView) previewView).applyBackground(color);
    }
    @Override
    protected void onOptionSelected(final int position) {
        if(menuMode == 8) {
            // 0: border width, 1: border radius, 2: background color, 3: background list
            AnimatorListenerAdapter listener = null;
            switch(position) {
                case 0: {
                    listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            float borderWidth = PreferenceStore.getInstance().getFloat("PREF_COLLAGE_CAMERA_BG_BORDER_WIDTH", 0.02f);
                            // Sliders show stored values divided by 0.2 and onSliderChanged
                            // multiplies by 0.2, so the default width 0.02 appears at 0.1 and a
                            // slider at 0.5 stores 0.1.
                            showSlider(201, R.array.collageBorderWidth, new float[]{borderWidth / 0.2f});
                        }
                    };
                    break;
                }
                case 1: {
                    listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showSlider(202, R.array.collageBorderRadius, new float[]{((CollageSurfaceView) previewView).getBorderRadius()
                                    / 0.2f});
                        }
                    };
                    break;
                }
                case 2: {
                    listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            openColorPicker(0x00FFFFFF);
                        }
                    };
                    break;
                }
                case 3: {
                    listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Background
                            currentItems = bgPatterns;
                            showSubMenu(7);
                        }
                    };
                    break;
                }
                default:
                    return;
            }

            hideMainMenu(listener);
            return;
        }

        super.onOptionSelected(position);
    }

    @Override
    protected void onSubItemSelected(int position) {
        switch(menuMode) {
            case 101: {
                // Change grid template style
                selectedGrid = (BlendOption) gridList.get(position);

                // Save index id
                PreferenceStore.getInstance().putInt("PREF_COLLAGE_CAMERA_GRID_ID", position);

                super.hideMenu();
                break;
            }

            case 7: {
                // Change background
                int bgColor = 0x01000000 + position;
                PreferenceStore.getInstance().putInt("PREF_COLLAGE_CAMERA_BG_COLOR", bgColor);
                ((CollageSurfaceView) previewView).applyBackground(bgColor);
                break;
            }
        }

        // Both cases then go on to the parent's sub-item handling.
        super.onSubItemSelected(position);
    }
    @Override
    protected void onSliderChanged(float value) {
        // Border width is saved first and then reloaded by the view from the preference, whereas
        // the radius is set on the view directly and then saved.
        if(menuMode == 201) {
            value *= 0.2f;
            PreferenceStore.getInstance().putFloat("PREF_COLLAGE_CAMERA_BG_BORDER_WIDTH", value);
            AppUtils.logMessage("CameraBaseHelper", "" + value);

            ((CollageSurfaceView)previewView).loadBorderWidth();
            previewView.requestRender();
        } else if(menuMode == 202) {
            value *= 0.2f;
            ((CollageSurfaceView)previewView).setBorderRadius(value);
            PreferenceStore.getInstance().putFloat("PREF_COLLAGE_CAMERA_BG_BORDER_RADIUS", value);
        }
    }
}
