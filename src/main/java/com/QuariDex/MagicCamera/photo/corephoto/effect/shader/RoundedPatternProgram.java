/*
 * Paints only the areas outside rounded corners, using its parent's color or pattern, and discards
 * all other fragments. Drawn over a cell, it covers the square corners. radius is scaled into
 * texture space separately on each axis by w and h. Here the pattern tiles twice per axis, not
 * four times.
 */
package com.QuariDex.MagicCamera.photo.corephoto.effect.shader;

import android.opengl.GLES20;

public class RoundedPatternProgram extends PatternProgram {

    private float width,height,radius;

    /**
     * Example with radius 0.1 and w = h = 1: only the corner zones where |s-0.5| > 0.4 and |t-0.5|
     * > 0.4 are tested. Near (0,0) the center is (0.1, 0.1), so (0.02, 0.02) lies 0.113 away and
     * is painted, while (0.05, 0.05) lies 0.071 away and is discarded.
     */
    @Override
    protected String getFragmentSource() {
        return "precision mediump float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform vec3 color;\n"+
                " uniform float isPatternF;\n" +
                " uniform float w;\n"+
                " uniform float h;\n"+
                " uniform float radius;\n"+
                " void main() { \n" +
                " float s=textureCoordinate.s; \n"+
                " float t=textureCoordinate.t; \n"+
                " float alpha=0.0;" +
                "   if(abs(s-0.5)>(0.5-radius*w) && abs(t-0.5)>(0.5-radius*h)){\n" +
                "   float cx, cy;\n"+
                "   if(s<0.5){cx=radius*w;}else{cx=1.0-radius*w;}\n"+
                "   if(t<0.5){cy=radius*h;}else{cy=1.0-radius*h;}\n"+
                "   if(length(vec2((s-cx)/w, (t-cy)/h))>radius){alpha=1.0;}\n"+
                " }\n"+
                " vec3 texel=color;\n"+
                " if(isPatternF>0.5){texel=texture2D(inputImageTexture, fract(textureCoordinate*2.0)).rgb;}\n"+
                "  if(alpha==1.0){gl_FragColor = vec4(texel, alpha);}else{discard;}\n" +
                "}\n";
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "w"), width);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "h"), height);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "radius"), radius);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);

    }

    public void setRadius(float value) {
        radius=value;
    }

    /**
     * These fields hide the base class's width and height, so this call sets only the w and h
     * uniforms and leaves the base size used for layout unchanged.
     */
    public void setSize(float width, float height) {
        this.width=width;
        this.height=height;
    }
}
