/*
 * Variant of the basic camera mode that renders into a soft-focus preview view. Its extra button
 * opens list menu 101, and toggling the half effect stores the choice in preferences and reapplies
 * the operations.
 */
package com.QuariDex.MagicCamera.photo.corephoto.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.QuariDex.MagicCamera.R;
import com.QuariDex.MagicCamera.photo.corephoto.SelfieCameraActivity;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;
import com.QuariDex.MagicCamera.photo.corephoto.collage.SoftFocusSurfaceView;

public class BlenderCameraMode extends BasicCameraMode {

	public BlenderCameraMode(SelfieCameraActivity selfieActivity) {
		super(selfieActivity);
	}

	@Override
	protected void createRenderer() {
		// Uses the activity reference when it is set, otherwise the selfie activity.
		this.previewView = activity != null ? new SoftFocusSurfaceView(activity, this)
				: new SoftFocusSurfaceView(selfieActivity, this);
	}

	@Override
	public void onButtonClick(int actionId) {
		// Only this button is handled here; every other id falls through to the basic mode's
		// handling.
		if (actionId == R.id.camera_r1_btn) {
			hideMainMenu(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					showListMenu(101);
				}
			});
		} else {
			super.onButtonClick(actionId);
		}
	}

	@Override
	protected void setHalfEffect(boolean halfEffect) {
		this.halfEffect = halfEffect;
		PreferenceStore.getInstance().putBoolean("PREF_BLENDER_EFFECT_HALF",
				halfEffect);
		applyOperations();
	}
}
