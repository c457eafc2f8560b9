/*
 * Stand-in for the DrawingView of an outside editor library that no registry serves: finger drawing in
 * an offscreen stroke layer over the view's background (the working image). Brushes: plain, dash, blur,
 * emboss, and an eraser that clears strokes only.
 */
package com.all.Custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View {
    private final Path path = new Path();
    private Paint paint = newPaint();
    private Bitmap strokes;
    private Canvas strokeCanvas;
    private boolean drawn;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private static Paint newPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(10);
        p.setColor(0xffffffff);
        return p;
    }

    /** Each stroke keeps the settings it was drawn with, so later changes go to a fresh paint. */
    private Paint edit() {
        paint = new Paint(paint);
        return paint;
    }

    public void setBrushSize(float size) {
        edit().setStrokeWidth(size);
    }

    public void setColor(int color) {
        edit().setColor(color);
    }

    public void setErase(boolean erase) {
        edit().setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void setblurfilter(boolean on) {
        if (on) {
            edit().setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        } else if (paint.getMaskFilter() instanceof BlurMaskFilter) {
            edit().setMaskFilter(null);
        }
    }

    public void setembossfilter(boolean on) {
        if (on) {
            edit().setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f));
        } else if (paint.getMaskFilter() instanceof EmbossMaskFilter) {
            edit().setMaskFilter(null);
        }
    }

    public void setdashfilter(boolean on) {
        edit().setPathEffect(on ? new DashPathEffect(new float[]{20, 15}, 0) : null);
    }

    public boolean hasStrokes() {
        return drawn;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            strokes = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(strokes);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokes != null) {
            canvas.drawBitmap(strokes, 0, 0, null);
        }
        if (paint.getXfermode() == null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                if (paint.getXfermode() != null && strokeCanvas != null) {
                    strokeCanvas.drawPath(path, paint);
                }
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                if (strokeCanvas != null) {
                    strokeCanvas.drawPath(path, paint);
                }
                path.reset();
                drawn = true;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
