package com.QuariDex.MagicCamera.effect.pip;

import android.graphics.Bitmap;

/**
 * Blur for the PIP background.
 */
public class BlurUtil {

    /**
     * Returns a blurred ARGB_8888 copy of src. Two box passes in each direction weigh the neighbours
     * like a stack blur of the given radius (most near the centre, falling off to the edge).
     */
    public static Bitmap fastBlur(Bitmap src, int radius) {
        // Works on a copy, so src is never changed. The copy is mutable so that setPixels can
        // write to it.
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Example: radius 10 gives r 5, an 11-pixel window. Radius 0 or 1 returns the copy
        // unblurred.
        int r = radius / 2;
        if (r < 1) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each blurRows call turns the image, so after every pair pixels is back in w x h order.
        for (int pass = 0; pass < 2; pass++) {
            blurRows(pixels, turned, w, h, r);
            blurRows(turned, pixels, h, w, r);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each row of in (w x h) over 2r+1 pixels, edges repeated, and writes it turned (h x w) to out. */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, in[row + clamp(i, w)], 1);
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                // This is a sliding window: the entering pixel is added and the leaving one
                // removed. clamp repeats the edge pixels.
                add(sum, in[row + clamp(x + r + 1, w)], 1);
                add(sum, in[row + clamp(x - r, w)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        // >>> keeps alpha unsigned, from 0 to 255, instead of sign-extending it.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xff);
        sum[2] += sign * ((color >> 8) & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : i >= n ? n - 1 : i;
    }
}
