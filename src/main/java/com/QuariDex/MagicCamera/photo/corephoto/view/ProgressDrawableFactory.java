/*
 * Builder turns a colour list into a SpinnerDrawable, or into null when no colours are set. The
 * drawable works out each frame from the time since start(), moving to the next colour every 1000
 * ms turn. While running, each draw invalidates itself to request the next frame, so stop() only
 * has to clear the flag.
 */
package com.QuariDex.MagicCamera.photo.corephoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Builds the indeterminate drawable of GoogleProgressBar: a spinning arc whose colour steps
 * through the given colours, one per turn.
 */
public class ProgressDrawableFactory {

    public static class Builder {
        private final float strokeWidth;
        private int[] colors;

        public Builder(Context context) {
            // 4 dp in pixels; at density 2 the stroke is 8 px.
            strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        }

        public Builder setColors(int[] colors) {
            this.colors = colors;
            return this;
        }

        /** Returns null without colours, so the style's drawable stays. */
        public Drawable build() {
            if (colors == null || colors.length == 0) {
                return null;
            }
            return new SpinnerDrawable(colors, strokeWidth);
        }
    }

    private static class SpinnerDrawable extends Drawable implements Animatable {
        private static final long TURN_MS = 1000;
        private final int[] colors;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        private long startTime;
        private boolean running;

        SpinnerDrawable(int[] colors, float strokeWidth) {
            // The array is kept by reference; an empty one never reaches this point because build
            // returns null for it.
            this.colors = colors;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            // When stopped, elapsed is 0, so the next draw shows the first colour as a 90 degree
            // arc starting at 0.
            long elapsed = running ? SystemClock.uptimeMillis() - startTime : 0;
            // 2500 ms after start gives turn 2 and fraction 0.5: colour 2 modulo the count, with
            // an arc starting at 180 degrees and sweeping 180.
            int turn = (int) (elapsed / TURN_MS);
            float fraction = (elapsed % TURN_MS) / (float) TURN_MS;
            paint.setColor(colors[turn % colors.length]);
            // Insetting by the whole stroke width keeps the stroke, which straddles the arc path,
            // inside the bounds.
            float inset = paint.getStrokeWidth();
            bounds.set(getBounds());
            bounds.inset(inset, inset);
            canvas.drawArc(bounds, 360f * fraction, 90f + 180f * fraction, false, paint);
            if (running) {
                invalidateSelf();
            }
        }

        @Override
        public void start() {
            startTime = SystemClock.uptimeMillis();
            running = true;
            invalidateSelf();
        }

        @Override
        public void stop() {
            running = false;
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the arc covers only part of the bounds.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
