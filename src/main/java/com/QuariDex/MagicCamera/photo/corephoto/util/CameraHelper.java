/*
 * Static helpers for the legacy android.hardware.Camera API: openCamera turns any open failure
 * into a null return, getOptimalSize picks the list entry nearest a target size, getScreenWidth
 * reads the default display width, and releaseCamera stops the preview before releasing a non-null
 * camera.
 */
package com.QuariDex.MagicCamera.photo.corephoto.util;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

public class CameraHelper {

	public static Camera openCamera(int type) {	
		try {
			return Camera.open(type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Scores each size by squared distance to (w, h) and keeps the first lowest, since the test is
	 * strict. For a 1280x720 target, 1280x768 scores 2304 and beats 1920x1080 at 539200. An empty
	 * list makes the final get throw.
	 */
	public static Camera.Size getOptimalSize(List sizes, int w, int h) {
		int minDiff = Integer.MAX_VALUE;

		int targetHeight = h;
		int targetWidth = w;

		int position = 0, optimalPos = 0;
		for (Object s : sizes) {
			Camera.Size size = (Camera.Size) s;

			int dw = size.width - targetWidth;
			int dh = size.height - targetHeight;
			int diff = dw * dw + dh * dh;
			if (diff < minDiff) {
				optimalPos = position;
				minDiff = diff;
			}
			position ++;
		}

		return (Camera.Size) sizes.get(optimalPos);
	}

	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		return display.getWidth();
	}

	public static boolean isIcsOrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static void releaseCamera(Camera camera) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}		
	}
}
