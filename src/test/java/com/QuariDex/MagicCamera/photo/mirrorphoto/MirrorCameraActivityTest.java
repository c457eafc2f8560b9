/*
 * Starts the mirror camera screen and checks that its settings button opens the camera settings
 * screen for this camera.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.PhotoTestSupport;
import com.QuariDex.MagicCamera.photo.photolib.CameraSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhotoTestSupport.ShadowGLHost.class, PhotoTestSupport.ShadowGLDriver.class})
public class MirrorCameraActivityTest {
    @Before
    public void freshApp() {
        // Stores are reset so that settings left by an earlier test do not change the screen.
        PhotoTestSupport.resetStores();
    }

    @Test
    public void settingsOpenForTheCamera() {
        MirrorCameraActivity camera = PhotoTestSupport.startCamera(MirrorCameraActivity.class, new Intent());
        camera.findViewById(R.id.camera_settings_btn).performClick();
        Intent settings = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The default of 0 means that a missing extra fails rather than passing by chance.
        assertEquals(1, settings.getIntExtra("INTENT_CAMERA_SETTINGS", 0));
    }
}
