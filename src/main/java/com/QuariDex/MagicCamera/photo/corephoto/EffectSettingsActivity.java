/*
 * Shows camera option checkboxes, each bound to one PreferenceStore boolean. The initial check
 * state is read from the store, and every toggle is written back at once. The
 * INTENT_CAMERA_SETTINGS mode decides how many boxes are bound.
 */
package com.QuariDex.MagicCamera.photo.corephoto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.util.MediaHelper;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

/**
 * Camera preference toggles. INTENT_CAMERA_SETTINGS 1 shows the shake and show-after-capture
 * options; 2 (the collage camera) adds capture-every-cell and random effect per cell.
 */
public class EffectSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abm_activity_effect_settings);
        // Set up before the settings are read.
        MediaHelper.initInstance(this);
        // An empty hook, run before any box is bound.
        initHelper();

        // A missing extra means mode 1.
        int mode = getIntent().getIntExtra("INTENT_CAMERA_SETTINGS", 1);
        bind(R.id.cb_shake_random, "PREF_SHAKE_RANDOM", true);
        bind(R.id.cb_show_after_capture, "PREF_SHOW_AFTER_CAPTURE", true);
        // Only mode 2 binds the two collage boxes.
        if (mode == 2) {
            bind(R.id.cb_capture_n, "PREF_CAPTURE_N", true);
            bind(R.id.cb_random_effect, "PREF_RANDOM_EFFECT", false);
        }
    }

    protected void initHelper() {
    }

    /**
     * Only bound boxes are made visible, so unbound ones keep their layout visibility. The default
     * applies only when the key was never stored.
     */
    private void bind(int id, final String key, boolean defaultValue) {
        CheckBox box = (CheckBox) findViewById(id);
        box.setVisibility(View.VISIBLE);
        box.setChecked(PreferenceStore.getInstance().getBoolean(key, defaultValue));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean(key, isChecked);
            }
        });
    }
}
