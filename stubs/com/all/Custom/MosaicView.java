/*
 * Stand-in for the MosaicView of an outside editor library that no registry serves: shows a source image
 * and paints an effect layer (pixelated grid or blurred copy) along the finger paths. The paths are
 * recorded in dispatchTouchEvent, so an OnTouchListener that consumes the events does not stop them.
 */
package com.all.Custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MosaicView extends View {

    public enum Mode { PATH }

    public enum Effect { GRID, BLUR }

    public int brushRadius = 10;
    private Effect effect = Effect.GRID;
    private Bitmap source;
    private Bitmap effectLayer;
    private final List<Path> paths = new ArrayList<>();
    private final List<Integer> widths = new ArrayList<>();
    private int pathWidth = 10;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The effect is always shown along the painted paths, the one mode that is called for. */
    public void setMode(Mode mode) {
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public void initEffect() {
        paths.clear();
        widths.clear();
    }

    public void setSrcPath(Bitmap src) {
        source = src;
        redraw();
    }

    public void setPathWidth(int width) {
        pathWidth = width;
    }

    public void redraw() {
        if (source != null) {
            effectLayer = makeEffect(source);
        }
        invalidate();
    }

    private Bitmap makeEffect(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // GRID: cells of a fixed size, each one colour. BLUR: shrink then stretch back with filtering.
        int cell = effect == Effect.GRID ? Math.max(4, Math.max(w, h) / 40) : 8;
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, w / cell), Math.max(1, h / cell), true);
        return Bitmap.createScaledBitmap(small, w, h, effect != Effect.GRID);
    }

    /** The source with the effect shown along the painted paths. */
    public Bitmap getbitmap() {
        if (source == null) {
            return null;
        }
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        paintEffect(new Canvas(out), out.getWidth(), out.getHeight());
        return out;
    }

    private void paintEffect(Canvas canvas, int w, int h) {
        if (effectLayer == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Paths are kept in view coordinates: scale the canvas from the view onto the target, and the
        // effect layer onto the view.
        float vw = Math.max(1, getWidth());
        float vh = Math.max(1, getHeight());
        BitmapShader shader = new BitmapShader(effectLayer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        m.setScale(vw / effectLayer.getWidth(), vh / effectLayer.getHeight());
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.save();
        canvas.scale(w / vw, h / vh);
        for (int i = 0; i < paths.size(); i++) {
            paint.setStrokeWidth(widths.get(i));
            canvas.drawPath(paths.get(i), paint);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null) {
            return;
        }
        canvas.drawBitmap(source, null, new Rect(0, 0, getWidth(), getHeight()), null);
        paintEffect(canvas, getWidth(), getHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Path path = new Path();
                    path.moveTo(event.getX(), event.getY());
                    paths.add(path);
                    widths.add(pathWidth);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    if (!paths.isEmpty()) {
                        paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
                    }
                    break;
                default:
                    break;
            }
            invalidate();
        }
        return super.dispatchTouchEvent(event);
    }
}
