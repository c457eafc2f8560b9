/*
 * Renders multi-line text into a bitmap and uploads it as this filter's texture. Each setter
 * changes one field and sets dirty, and prepare reloads only when dirty. loadTexture redraws the
 * bitmap, replaces any earlier texture, takes the bitmap's size as the filter's size and then runs
 * fitToMode and updateLayout.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.shader.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;

import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.gltools.SurfaceUtils;

/**
 * A text drawn into a bitmap at its pixel size. The setters run on the UI thread and only mark
 * the text for drawing again; the GL thread redraws it before the next frame.
 */
public class TextOverlay extends BaseFilter {
    private final Context context;
    private String text, fontName;
    private int textColor, color;
    /**
     * Starts true so the first prepare builds the texture. loadTexture clears it before drawing,
     * so a setter that runs after the clear marks the text again.
     */
    private boolean dirty = true;

    public TextOverlay(Context context, String text, String fontName, int textColor, int bgColor,
                       int viewWidth, int viewHeight, int unit) {
        super(null, 2, viewWidth, viewHeight, unit, 2);
        this.context = context;
        this.text = text;
        this.fontName = fontName;
        this.textColor = textColor;
        this.color = bgColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        dirty = true;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        dirty = true;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        dirty = true;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFont(String fontName) {
        this.fontName = fontName;
        dirty = true;
    }

    @Override
    public void prepare() {
        if (dirty) {
            loadTexture();
        }
    }

    @Override
    public void loadTexture() {
        dirty = false;
        loaded = true;
        Bitmap bitmap = drawText();
        // The filter takes the bitmap's pixel size, so longer text or a bigger font makes a bigger
        // overlay before fitToMode and updateLayout run.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // The old texture is deleted before a new one is made, so repeated edits do not pile up
        // textures; 0 is never a valid GL texture name, so it means none yet.
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = SurfaceUtils.loadBitmapTexture(GLES20.GL_TEXTURE0 + textureUnit, bitmap);
        bitmap.recycle();
        fitToMode();
        updateLayout();
    }

    /**
     * One line per line of the text, on the background colour, with a padding of half a line.
     */
    protected Bitmap drawText() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        // The text size follows the view: 8% of its width, but at least 40 pixels. A 1080-wide
        // view gives 86.4; a 400-wide view gives 40.
        paint.setTextSize(Math.max(40, 0.08f * viewWidth));
        if (fontName != null) {
            // A font that fails to load falls back to the default typeface instead of breaking the
            // draw; a null name leaves the paint's own typeface.
            try {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
            } catch (RuntimeException e) {
                paint.setTypeface(Typeface.DEFAULT);
            }
        }
        // Null text is drawn as one empty line. split keeps empty lines between breaks but drops
        // trailing ones, so "a\n\n" gives one line and "a\n\nb" gives three.
        String[] lines = (text == null ? "" : text).split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this difference is the full height of one line.
        float lineHeight = metrics.descent - metrics.ascent;
        int padding = (int) (lineHeight / 2);
        // Starts at 1 so that text made only of empty lines still gives a width above zero before
        // the padding is added.
        float textWidth = 1;
        for (String line : lines) {
            textWidth = Math.max(textWidth, paint.measureText(line));
        }
        // With two lines of height 50 and a widest line of 300, padding is 25 and the bitmap is
        // 350 by 150.
        Bitmap bitmap = Bitmap.createBitmap((int) textWidth + 2 * padding,
                (int) (lineHeight * lines.length) + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background colour fills the whole bitmap, padding included, before any text is
        // drawn.
        canvas.drawColor(color);
        for (int i = 0; i < lines.length; i++) {
            // Each baseline sits at padding plus i line heights minus ascent, so the top of the
            // first line touches the top padding edge.
            canvas.drawText(lines[i], padding, padding + i * lineHeight - metrics.ascent, paint);
        }
        return bitmap;
    }
}
