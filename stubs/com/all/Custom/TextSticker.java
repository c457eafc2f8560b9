/*
 * Stand-in for the TextSticker of an outside editor library that no registry serves: a movable text box on
 * the editor picture. The user types into its EditText; the close handle removes it. Styles: colour,
 * font, bold/italic, underline, outline, shadow, gravity and opacity.
 */
package com.all.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextSticker extends RelativeLayout {

    public interface OnCloseListener {
        void close();
    }

    public EditText editText;
    private final TextView closeHandle;
    private final GradientDrawable frame = new GradientDrawable();
    private OnCloseListener closeListener;
    private float outlineWidth;
    private int outlineColor;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public TextSticker(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        editText = new OutlinedEditText(context);
        editText.setHint("Enter text");
        editText.setTextSize(28);
        editText.setBackground(frame);
        editText.setGravity(Gravity.CENTER);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = (int) (12 * density);
        textLp.setMargins(margin, margin, margin, margin);
        addView(editText, textLp);
        closeHandle = new TextView(context);
        closeHandle.setText("\u00d7");
        closeHandle.setGravity(Gravity.CENTER);
        closeHandle.setTextColor(0xffffffff);
        int size = (int) (24 * density);
        LayoutParams closeLp = new LayoutParams(size, size);
        closeLp.addRule(ALIGN_PARENT_RIGHT);
        addView(closeHandle, closeLp);
        closeHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() != null) {
                    ((android.view.ViewGroup) getParent()).removeView(TextSticker.this);
                }
                if (closeListener != null) {
                    closeListener.close();
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        setLayoutParams(lp);
        setFrameColors(0xffffffff, 0xffffffff);
    }

    public void setoncloselistner(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setFont(Typeface typeface) {
        editText.setTypeface(typeface);
    }

    public void setStyledTypeface(Typeface typeface, int style) {
        editText.setTypeface(typeface, style);
    }

    public void setUnderline(boolean underline) {
        int flags = editText.getPaintFlags();
        editText.setPaintFlags(underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    /** Strokes the letters with color; a width of 0 turns the outline off. */
    public void setOutline(float width, int color) {
        outlineWidth = width;
        outlineColor = color;
        editText.invalidate();
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        editText.setShadowLayer(radius, dx, dy, color);
    }

    public void setTextGrevity(int gravity) {
        editText.setGravity(gravity);
    }

    public void settextalpha(float alpha) {
        editText.setAlpha(alpha);
    }

    public void setFrameColors(int frameColor, int handleColor) {
        frame.setStroke((int) (2 * getResources().getDisplayMetrics().density), frameColor);
        GradientDrawable handle = new GradientDrawable();
        handle.setShape(GradientDrawable.OVAL);
        handle.setColor(handleColor);
        closeHandle.setBackground(handle);
    }

    private void select(boolean selected) {
        editText.setBackground(selected ? frame : null);
        closeHandle.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    public void deselect() {
        select(false);
        editText.clearFocus();
    }

    /** Drags move the box; a tap selects it (OnClickListener) and leaves the touch to the EditText. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        handleDrag(e);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        handleDrag(e);
        return true;
    }

    private void handleDrag(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastX = e.getRawX();
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getRawX() - lastX;
                float dy = e.getRawY() - lastY;
                if (dragging || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    lastX = e.getRawX();
                    lastY = e.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                select(true);
                break;
            default:
                break;
        }
    }

    /** Draws the letters twice when outlined: the stroke in the outline colour, then the fill. */
    private class OutlinedEditText extends EditText {
        private boolean drawing;

        OutlinedEditText(Context context) {
            super(context);
        }

        @Override
        public void invalidate() {
            if (!drawing) {
                super.invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (outlineWidth > 0) {
                drawing = true;
                int fill = getCurrentTextColor();
                getPaint().setStyle(Paint.Style.STROKE);
                getPaint().setStrokeWidth(outlineWidth);
                setTextColor(outlineColor);
                super.onDraw(canvas);
                getPaint().setStyle(Paint.Style.FILL);
                setTextColor(fill);
                drawing = false;
            }
            super.onDraw(canvas);
        }
    }
}
