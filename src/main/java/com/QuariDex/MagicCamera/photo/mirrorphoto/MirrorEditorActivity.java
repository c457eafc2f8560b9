/*
 * Photo editor screen that uses a MirrorEditorEffects presenter and also shows the random and
 * change action buttons on top of the inherited editor layout.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.mirrorphoto.effects.MirrorEditorEffects;
import com.QuariDex.MagicCamera.photo.photolib.PhotoLibEditorActivity;

public class MirrorEditorActivity extends PhotoLibEditorActivity {

  @Override
  protected void createPresenter() {
    presenter = new MirrorEditorEffects(this);
  }

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout randomAction = findViewById(R.id.action_random);
    LinearLayout changeAction = findViewById(R.id.action_change);
    // If either id is absent from the current layout, findViewById returns null and these calls
    // throw.
    randomAction.setVisibility(View.VISIBLE);
    changeAction.setVisibility(View.VISIBLE);
  }
}
