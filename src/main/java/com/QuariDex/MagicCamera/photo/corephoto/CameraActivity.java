/*
 * Live camera screen. onCreate builds the presenter, an orientation listener and an accelerometer
 * shake detector. onResume opens the camera chosen in PreferenceStore, sets up zoom once and hands
 * the camera to the presenter. onPause undoes this: it stops the listeners, pauses the presenter
 * and releases the camera, so the camera field is non-null only between a successful resume and
 * the next pause. Button clicks and back presses go to the presenter, which reads camera,
 * orientation and zoom bar back through the public getters. Subclasses override createPresenter to
 * swap the controller and onCameraReady to hook the end of onCreate.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.camera.CameraCaptureController;
import com.QuariDex.MagicCamera.photo.corephoto.editor.activity.CollageEditorActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.CameraHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

public class CameraActivity extends CollageEditorActivity {

    /**
     * Open camera handle. It is set in onResume, cleared after release in onPause, and can be
     * replaced through setCamera.
     */
    protected Camera camera;
    protected CameraCaptureController presenter;
    private OrientationEventListener orientationListener;
    private SeekBar zoomBar;
    /**
     * Becomes true once setupZoom has run with an open camera, so later resumes do not rebuild the
     * zoom bar listener and range.
     */
    private boolean zoomReady;
    /**
     * Latest degrees reported by the orientation listener, which can be
     * OrientationEventListener.ORIENTATION_UNKNOWN (-1) when the device lies flat.
     */
    private int orientation;
    private SensorManager sensorManager;
    /**
     * shakeForce is a decaying sum of changes in acceleration magnitude; the other two fields hold
     * the latest and previous magnitudes in m/s².
     */
    private float shakeForce, currentAcceleration, previousAcceleration;

    private final SensorEventListener shakeListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Shake-to-randomize stays on unless the stored preference is explicitly false.
            if(PreferenceStore.getInstance().getBoolean("PREF_SHAKE_RANDOM", true)) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                // Smoothed change of the acceleration magnitude; a large value means the device was shaken
                previousAcceleration = currentAcceleration;
                currentAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
                float delta = currentAcceleration - previousAcceleration;
                // Each event keeps 90% of the old force and adds the new change. Starting at 0, a
                // jump from 9.8 to 16 gives 6.2, which exceeds 5 and randomizes. A device at rest
                // gives deltas near 0, so the force decays toward 0.
                shakeForce = shakeForce * 0.9f + delta;

                // Fires on every event while the force stays above 5, so one hard shake can
                // trigger several randomizations.
                if (shakeForce > 5) {
                    presenter.randomizeEffects();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Default presenter that subclasses replace; it is called from onCreate after setContentView
     * and MediaHelper initialization.
     */
    protected void createPresenter() {
        presenter = new CameraCaptureController(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abm_activity_camera_preview);
        MediaHelper.initInstance(this);
        createPresenter();

        // Only records the degrees. The listener is enabled in onResume and disabled in onPause.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                orientation = degrees;
            }
        };

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Registered here and again in each onResume; onPause unregisters it.
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        shakeForce = 0.0f;
        // Both magnitudes start at standard gravity, so the first reading from a still device
        // gives a delta near 0 instead of a false shake.
        currentAcceleration = SensorManager.GRAVITY_EARTH;
        previousAcceleration = SensorManager.GRAVITY_EARTH;
        findViewById(R.id.camera_settings_btn).setVisibility(View.VISIBLE);
        // Hook for subclasses, run after the presenter and listeners exist.
        onCameraReady();
    }

    @Override
    public void onPause() {
        // Input listeners stop first, then the presenter pauses, and only then is the camera
        // released, so the presenter stops before the handle goes away.
        orientationListener.disable();
        sensorManager.unregisterListener(shakeListener);
        presenter.pauseCamera();
        if (camera != null) {
            CameraHelper.releaseCamera(camera);
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the camera id stored in preferences; if no camera opens, the screen closes instead
        // of running without one.
        camera = CameraHelper.openCamera(PreferenceStore.getInstance().getCameraId());
        if (camera == null) {
            finish();
            return;
        }
        // Zoom setup needs an open camera, so it runs on the first successful resume rather than
        // in onCreate.
        if (!zoomReady) {
            setupZoom();
        }
        presenter.resumeCamera(camera);
        orientationListener.enable();
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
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
                    // Progress is used directly as the camera zoom index, from 0 to the maximum
                    // set below; any exception is swallowed, so a failed zoom leaves the preview
                    // as it was.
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
            // A null list of flash modes means the camera reports no flash, so the flash button is
            // hidden.
            if (parameters.getSupportedFlashModes() == null) {
                findViewById(R.id.flash_mode_btn).setVisibility(View.GONE);
            }
            // With fewer than two cameras there is nothing to switch to, so the switch button is
            // hidden.
            if (Camera.getNumberOfCameras() < 2) {
                findViewById(R.id.camera_switch_btn).setVisibility(View.GONE);
            }
            // A range of 0..getMaxZoom() matches the zoom indexes that setZoom accepts.
            zoomBar.setMax(parameters.getMaxZoom());
            zoomReady = true;
        }
        // Runs even without a camera, so the icons still reflect the stored preferences.
        updateFlashAndTimerButtons();
    }

    /**
     * Layout buttons route here by view id; all handling happens in the presenter.
     */
    public void onBtnClick(View v) {
        presenter.onControlClicked(v.getId());
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the presenter's hideMenu; the activity handles back itself only when
        // that returns false.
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
     * Sets flash button visibility from the open camera, then sets the flash and self-timer icons
     * from stored preferences.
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
            // Auto has its own icon. Off, on, torch and a missing mode share one icon, and any
            // other mode leaves the icon unchanged.
            if (mode.equals(Camera.Parameters.FLASH_MODE_AUTO))
                button.setImageResource(R.drawable.btn_flash_auto);
            else if (mode.equals(Camera.Parameters.FLASH_MODE_OFF) || mode.equals(Camera.Parameters.FLASH_MODE_ON) || mode.equals(Camera.Parameters.FLASH_MODE_TORCH))
                button.setImageResource(R.drawable.flash_torch_d);
        } else {
            button.setImageResource(R.drawable.flash_torch_d);
        }
        ImageButton timerButton = (ImageButton) findViewById(R.id.self_timer_btn);
        int time = PreferenceStore.getInstance().getSelfTimer();
        // Only 3 and 6 seconds have icons; another positive value keeps the current icon, and 0 or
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
