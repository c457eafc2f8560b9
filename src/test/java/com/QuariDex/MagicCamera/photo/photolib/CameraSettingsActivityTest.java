/*
 * Opens the camera settings screen with settings kind 2, the value the collage camera sends, and
 * checks that its toggles start from their defaults and that each click is written straight to
 * PreferenceStore.
 */
package com.QuariDex.MagicCamera.photo.photolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.PhotoTestSupport;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsActivityTest {
    @Before
    public void freshApp() {
        // Runs before each test, so the checkbox states read below start from what resetStores
        // leaves and not from clicks made in an earlier test.
        PhotoTestSupport.resetStores();
    }

    @Test
    public void collageSettingsShowAllTogglesAndStoreThem() {
        CameraSettingsActivity settings = Robolectric.buildActivity(CameraSettingsActivity.class,
                new Intent().putExtra("INTENT_CAMERA_SETTINGS", 2)).setup().get();
        CheckBox showAfter = settings.findViewById(R.id.cb_show_after_capture);
        CheckBox randomEffect = settings.findViewById(R.id.cb_random_effect);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cb_shake_random).getVisibility());
        assertTrue(showAfter.isChecked());
        assertFalse(randomEffect.isChecked());

        // One click on each box flips it. The reads below pass a default opposite to the expected
        // value, so they pass only if the click wrote the key.
        showAfter.performClick();
        randomEffect.performClick();
        assertFalse(PreferenceStore.getInstance().getBoolean("PREF_SHOW_AFTER_CAPTURE", true));
        assertTrue(PreferenceStore.getInstance().getBoolean("PREF_RANDOM_EFFECT", false));
    }
}
