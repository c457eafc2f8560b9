/*
 * Builds a sticker as a RelativeLayout that holds its content view and a corner delete handle.
 * Activating a sticker deactivates its active siblings and points CollageSettings.activeSelection
 * at it. A tap activates an inactive sticker and deactivates an active picture. A tap on an active
 * text records it in CollageSettings.currentTextView and opens the editor of whichever screen is
 * set. Text style lives in fields that applyTextColor applies to the TextView together, so the
 * getters return what was set.
 */
package com.QuariDex.MagicCamera.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QuariDex.MagicCamera.CollageSettings;
import com.QuariDex.MagicCamera.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A sticker of the collage and editor screens: an image (loaded from a url) or a styled text. The
 * user moves, scales and turns it; while active it shows a border and a delete handle. Tapping an
 * active text sticker opens the text editor of its screen for it.
 */
public class StickerView extends RelativeLayout {
    private final View content;
    private final ImageView deleteHandle;
    private final TransformTouchListener touchListener = new TransformTouchListener();
    private boolean active;
    /**
     * Mirrors the value passed to setAlpha and is read back through getMyAlpha.
     */
    private float myAlpha = 1f;

    private int fontNum;
    private int textColor = CollageSettings.colors[0];
    private float textAlpha = 1f;
    private int shadowColor = CollageSettings.colors[0];
    private float shadowSize = 0f, shadowAlpha = 1f;
    /**
     * -1 means no background picture.
     */
    private int textBackground = -1;

    public StickerView(Context context, String imageUri) {
        super(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The side is a third of the screen width, for example 360px on a 1080px screen, or 120dp
        // when the screen width has not been set yet.
        int size = CollageSettings.screenWidth > 0 ? CollageSettings.screenWidth / 3 : dp(120);
        content = image;
        deleteHandle = new ImageView(context);
        build(new LayoutParams(size, size));
        ImageLoader.getInstance().displayImage(imageUri, image);
        // Only the picture constructor turns on touch handling and activates the sticker; a text
        // sticker leaves both to whoever creates it.
        setIsResponse(true);
        setActive(true);
    }

    public StickerView(Context context, String text, int fontIndex) {
        super(context);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        textView.setPadding(dp(8), dp(4), dp(8), dp(4));
        content = textView;
        deleteHandle = new ImageView(context);
        build(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setText(text);
        setFont(fontIndex);
        // Applies the starting white text colour with no shadow, taken from the field defaults.
        applyTextColor();
    }

    private void build(LayoutParams contentParams) {
        int margin = dp(12);
        contentParams.setMargins(margin, margin, margin, margin);
        addView(content, contentParams);
        LayoutParams handleParams = new LayoutParams(dp(24), dp(24));
        handleParams.addRule(ALIGN_PARENT_TOP);
        handleParams.addRule(ALIGN_PARENT_RIGHT);
        deleteHandle.setImageResource(R.drawable.sticker_delete);
        deleteHandle.setContentDescription("delete");
        addView(deleteHandle, handleParams);
        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deactivating first clears CollageSettings.activeSelection if it points here,
                // before the view leaves its parent.
                setActive(false);
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        // The sticker centres itself in a RelativeLayout parent; its content sits 12dp inside so
        // the 24dp handle can overlap the corner.
        setLayoutParams(params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTapped();
            }
        });
        // Controls start hidden; the picture constructor shows them again through setActive(true).
        showControls(false);
    }

    private void onTapped() {
        if (!active) {
            setActive(true);
        } else if (content instanceof TextView) {
            CollageSettings.currentTextView = this;
            // The first screen that is set, checked in the order collage, blender, overlay, gets
            // the text. With none set the text is still recorded, but no editor opens.
            if (CollageSettings.mainActivity != null)
                CollageSettings.mainActivity.showTextFragment();
            else if (CollageSettings.blenderActivity != null)
                CollageSettings.blenderActivity.showTextEditor();
            else if (CollageSettings.overlayActivity != null)
                CollageSettings.overlayActivity.showTextFragment();
        } else {
            // A tap on an active picture sticker deactivates it, so taps toggle its state.
            setActive(false);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void showControls(boolean visible) {
        deleteHandle.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            GradientDrawable border = new GradientDrawable();
            border.setStroke(dp(2), Color.WHITE);
            setBackground(border);
        } else {
            setBackground(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A sticker made active before it had a parent lets go of its new siblings now.
        if (active)
            setActive(true);
    }

    public boolean isActive() {
        return active;
    }

    /** Only one sticker of a layer is active: activating this one lets go of its siblings. */
    public void setActive(boolean active) {
        this.active = active;
        showControls(active);
        if (active) {
            ViewGroup parent = (ViewGroup) getParent();
            // A sticker with no parent has no siblings to release; onAttachedToWindow repeats this
            // step once the sticker is added.
            for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
                View sibling = parent.getChildAt(i);
                if (sibling != this && sibling instanceof StickerView && ((StickerView) sibling).isActive())
                    ((StickerView) sibling).setActive(false);
            }
            // MainActivity.saveCollage deactivates this shared selection before it captures the
            // picture.
            CollageSettings.activeSelection = this;
        } else if (CollageSettings.activeSelection == this) {
            CollageSettings.activeSelection = null;
        }
    }

    /** Whether the sticker takes touches (moving, scaling, turning and taps). */
    public void setIsResponse(boolean response) {
        // Turning response off removes the gesture listener and makes the view non-clickable, so
        // taps no longer reach onTapped.
        setOnTouchListener(response ? touchListener : null);
        setClickable(response);
    }

    @Override
    public void setAlpha(float alpha) {
        myAlpha = alpha;
        super.setAlpha(alpha);
    }

    public float getMyAlpha() {
        return myAlpha;
    }

    private TextView textView() {
        return (TextView) content;
    }

    public void setText(String text) {
        textView().setText(text);
    }

    public String getText() {
        return textView().getText().toString();
    }

    /** Index into CollageSettings.fontFiles; 0 is the default typeface in bold. */
    public void setFont(int font) {
        fontNum = font;
        // Index 0 keeps the default typeface in bold. Other indexes load fonts/ plus the file name
        // from assets, and an index past the end of fontFiles throws.
        if (font == 0)
            textView().setTypeface(null, Typeface.BOLD);
        else
            textView().setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + CollageSettings.fontFiles[font]));
    }

    public int getFontNum() {
        return fontNum;
    }

    private static int withAlpha(int color, float alpha) {
        // Keeps the colour's RGB and replaces its alpha with alpha × 255, truncated, so 0.5 gives
        // 127.
        return Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    private void applyTextColor() {
        textView().setTextColor(withAlpha(textColor, textAlpha));
        // The shadow is offset by shadowSize × 6dp on both axes with a 3dp blur. At density 3 a
        // size of 0.5 gives 9px down and right, and -0.5 gives 9px up and left.
        float offset = shadowSize * dp(6);
        if (shadowSize == 0)
            textView().setShadowLayer(0, 0, 0, 0);
        else
            textView().setShadowLayer(dp(3), offset, offset, withAlpha(shadowColor, shadowAlpha));
    }

    public void setTextColor(int color) {
        textColor = color;
        applyTextColor();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextAlpha(float alpha) {
        textAlpha = alpha;
        applyTextColor();
    }

    public float getTextAlpha() {
        return textAlpha;
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        applyTextColor();
    }

    public int getShadowColor() {
        return shadowColor;
    }

    /** Shadow offset from -1 to 1 (0 is no shadow). */
    public void setShadowSize(float size) {
        shadowSize = size;
        applyTextColor();
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setShadowAlpha(float alpha) {
        shadowAlpha = alpha;
        applyTextColor();
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    /** Background picture 0..8 (assets images/ground/ground_N.png); any other value is none. */
    public void setTextBackground(int background) {
        textBackground = background;
        // Values 0 to 8 load the matching asset picture synchronously through the image loader;
        // any other value, such as the -1 default, removes the background.
        if (background >= 0 && background <= 8) {
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("assets://images/ground/ground_" + background + ".png");
            content.setBackground(new BitmapDrawable(getResources(), bitmap));
        } else {
            content.setBackground(null);
        }
    }

    public int getTextBackground() {
        return textBackground;
    }
}
