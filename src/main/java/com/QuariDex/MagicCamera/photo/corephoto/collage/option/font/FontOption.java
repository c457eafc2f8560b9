/*
 * Turns an asset font file name into a blend option whose only real output is a thumbnail made at
 * runtime. getThumbnail loads the font from the app assets under fonts/ and draws a black "Aa"
 * sample on a white 120x120 square. getName returns an empty string, and the tag, shader and
 * thumb-path accessors all return null.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.option.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;

//FONT OPTION, ITS THUMBNAIL IS DRAWN WITH THE FONT
public class FontOption implements BlendOption {

    private String fontName;
    /**
     * Kept only so getThumbnail can reach the asset manager, because the thumbnail cannot be built
     * without it.
     */
    private Context context;

    public FontOption(String fontName,Context context){
        this.fontName=fontName;
        this.context=context;
    }

    public String getFontName(){return fontName;}
    @Override
    public String getName() {
        return "";
    }

    @Override
    public String[] getTags() {
        return null;
    }

    @Override
    public String getHelperShader() {
        return null;
    }

    @Override
    public String getShaderCode() {
        return null;
    }

    @Override
    public Bitmap getThumbnail() {
       //CREATE THUMBNAIL ON RUNTIME
        Bitmap icon = Bitmap.createBitmap(120, 120, Bitmap.Config.RGB_565);
        Canvas canvas= new Canvas(icon);

        TextPaint textPaint= new TextPaint(Paint.ANTI_ALIAS_FLAG|Paint.LINEAR_TEXT_FLAG);
        // The typeface is loaded from fonts/ plus the stored name on every call, so each thumbnail
        // pays for a fresh font load, and nothing here catches a failed load.
        Typeface typeface= Typeface.createFromAsset(context.getAssets(), "fonts/"+fontName );
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(60);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        // drawPaint fills the whole canvas with the paint's current colour, so the white set just
        // before becomes the background. The colour is then switched to black for the text.
        canvas.drawPaint(textPaint);
        textPaint.setColor(Color.BLACK);
        // With a text size of 60, a baseline at y=60 puts the glyphs in the upper half of the
        // 120-pixel square, and x=20 leaves a left margin.
        canvas.drawText("Aa",20,60,textPaint);
        return  icon;
    }

    @Override
    public String getExtraShader() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getThumbPath() {
        return null;
    }

}
