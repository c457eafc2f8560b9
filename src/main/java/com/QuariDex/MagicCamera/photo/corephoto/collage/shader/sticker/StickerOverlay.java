/*
 * Draws a sticker texture over a flat background colour. The fragment shader mixes bg toward the
 * texel by the texel's alpha, and bindUniforms sends the current colour as bg each time it runs.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.shader.sticker;

import android.graphics.Color;
import android.opengl.GLES20;

import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;

/**
 * A sticker from the assets at its pixel size, over a background colour (transparent at first).
 */
public class StickerOverlay extends BaseFilter {
    /**
     * With a transparent bg, a half-transparent texel keeps alpha 0.5 and its rgb is halved toward
     * black, because Color.TRANSPARENT has every channel at 0.
     */
    private static final String fragmentSource = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec4 bg;\n" +
            "void main(){\n" +
            " vec4 tex = texture2D(inputImageTexture, textureCoordinate);\n" +
            " gl_FragColor = vec4(mix(bg.rgb, tex.rgb, tex.a), max(tex.a, bg.a));\n" +
            "}\n";
    private int color = Color.TRANSPARENT;

    public StickerOverlay(String assetPath, int viewWidth, int viewHeight, int unit) {
        super(assetPath, 1, viewWidth, viewHeight, unit, 2);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected String getFragmentSource() {
        return fragmentSource;
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        // For example, 0x80FF0000 is sent as (1, 0, 0, 0.502).
        GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "bg"), Color.red(color) / 255f,
                Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
    }
}
