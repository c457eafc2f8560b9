/*
 * Camera screen with the same open, pause and zoom lifecycle as CameraActivity, but on the selfie
 * preview layout, driven by a BasicCameraMode presenter and without a shake detector. onResume
 * opens the camera id stored in PreferenceStore and finishes if none opens, sets up zoom on the
 * first successful resume, and passes the camera to the presenter. onPause disables orientation
 * tracking, pauses the presenter and releases the camera, logging at start and end. Clicks and
 * back presses go to the presenter, which reads camera, orientation and zoom bar through the
 * getters.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.camera.BasicCameraMode;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.CollageEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.CameraHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

public class SelfieCameraActivity extends CollageEditorActivity {

    /**
     * Non-null only between a successful onResume and the next onPause, unless it is replaced
     * through setCamera.
     */
    protected Camera camera;
    protected BasicCameraMode presenter;
    private OrientationEventListener orientationListener;
    private SeekBar zoomBar;
    /**
     * Stops the zoom bar listener and range from being rebuilt on every resume once one camera has
     * configured them.
     */
    private boolean zoomReady;
    /**
     * Latest degrees from the orientation listener, which can be -1 (ORIENTATION_UNKNOWN) when the
     * device lies flat.
     */
    private int orientation;

    /**
     * Called from onCreate after the layout is set and MediaHelper is initialized; subclasses can
     * override it to use another presenter.
     */
    protected void createPresenter() {
        presenter = new BasicCameraMode(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abm_activity_camera_selfie_preview);
        MediaHelper.initInstance(this);
        createPresenter();
        // Only records degrees; it is enabled in onResume and disabled in onPause.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int value) {
                orientation = value;
            }
        };
        findViewById(R.id.camera_settings_btn).setVisibility(View.VISIBLE);
        onCameraReady();
    }

    @Override
    public void onPause() {
        AppUtils.logMessage("MainActivity", "onPause Start");
        orientationListener.disable();
        // The presenter pauses before the camera is released, so it stops using the handle first.
        presenter.pauseCamera();
        if (camera != null) {
            CameraHelper.releaseCamera(camera);
            camera = null;
        }
        super.onPause();
        AppUtils.logMessage("MainActivity", "onPause End");
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the stored camera id cannot be opened, the screen finishes instead of staying open
        // without a camera.
        camera = CameraHelper.openCamera(PreferenceStore.getInstance().getCameraId());
        if (camera == null) {
            finish();
            return;
        }
        // Runs on the first resume that has an open camera, because the zoom range comes from that
        // camera's parameters.
        if (!zoomReady) {
            setupZoom();
        }
        presenter.resumeCamera(camera);
        orientationListener.enable();
    }

    protected void onCameraReady() {
    }

    private void setupZoom() {
        if (camera != null) {
            //Setup zoom
            zoomBar = (SeekBar) findViewById(R.id.camera_zoom_vsb);
            zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        Camera camInst = camera;
                        if (camInst != null) {
                            Camera.Parameters parameters = camInst.getParameters();
                            parameters.setZoom(progress);
                            camera.setParameters(parameters);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            final Camera.Parameters parameters = camera.getParameters();
            // A null flash-mode list means the camera reports no flash, so the flash button is
            // hidden.
            if (parameters.getSupportedFlashModes() == null) {
                findViewById(R.id.flash_mode_btn).setVisibility(View.GONE);
            }
            // The switch button is hidden when fewer than two cameras exist.
            if (Camera.getNumberOfCameras() < 2) {
                findViewById(R.id.camera_switch_btn).setVisibility(View.GONE);
            }
            // A range of 0..getMaxZoom() matches the indexes setZoom accepts.
            zoomBar.setMax(parameters.getMaxZoom());
            zoomReady = true;
        }
        // Runs even without a camera, so the icons still follow the stored preferences.
        updateFlashAndTimerButtons();

    }

    public void onBtnClick(View v) {
        // All button handling happens in the presenter, keyed by view id.
        presenter.onButtonClick(v.getId());
    }

    @Override
    public void onBackPressed() {
        // Back first goes to hideMenu; the activity handles it only when that returns false.
        if (!presenter.hideMenu())
            super.onBackPressed();
    }

    public SeekBar getZoomBar() {
        return zoomBar;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setCamera(Camera c) {
        camera = c;
    }

    /**
     * Flash button visibility follows the open camera; the flash and timer icons follow the stored
     * preferences.
     */
    public void updateFlashAndTimerButtons() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFlashModes() == null)
                findViewById(R.id.flash_mode_btn).setVisibility(View.GONE);
            else
                findViewById(R.id.flash_mode_btn).setVisibility(View.VISIBLE);
        }
        ImageButton button = (ImageButton) findViewById(R.id.flash_mode_btn);
        String mode = PreferenceStore.getInstance().getFlashMode();
        if (mode != null) {
            // Auto gets its own icon. Off, on, torch and a missing mode share one, and an unknown
            // mode keeps the current icon.
            if (mode.equals(Camera.Parameters.FLASH_MODE_AUTO))
                button.setImageResource(R.drawable.btn_flash_auto);
            else if (mode.equals(Camera.Parameters.FLASH_MODE_OFF) || mode.equals(Camera.Parameters.FLASH_MODE_ON) || mode.equals(Camera.Parameters.FLASH_MODE_TORCH))
                button.setImageResource(R.drawable.flash_torch_d);
        } else {
            button.setImageResource(R.drawable.flash_torch_d);
        }
        ImageButton timerButton = (ImageButton) findViewById(R.id.self_timer_btn);
        int time = PreferenceStore.getInstance().getSelfTimer();
        // Only 3 and 6 seconds have icons; other positive values keep the current icon, and 0 or
        // less shows the timer as off.
        if (time > 0) {
            switch (time) {
                case 3:
                    timerButton.setImageResource(R.drawable.btn_timer_on3);
                    break;
                case 6:
                    timerButton.setImageResource(R.drawable.btn_timer_on6);
            }
        } else {
            timerButton.setImageResource(R.drawable.btn_timer_off);
        }
    }

}
