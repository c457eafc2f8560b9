/*
 * Base for the mirror layouts. It stores the tile counts and the flip, effect and index settings
 * that subclasses read when building GLSL text. It gives fixed answers for the remaining
 * BlendOption methods.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader;

import android.graphics.Bitmap;

public abstract class MirrorShader implements MirrorOperation
{
    protected int index;
    protected int rows;
    protected int columns;
    protected boolean flipped;
    protected boolean effectEnabled;
    protected String thumbnailName;
    /**
     * MirrorRenderer splits the view height by columns and the width by rows, so (1,2) means two
     * tiles side by side.
     */
    public MirrorShader(int columns,int rows)
    {
        this.columns = columns;
        this.rows = rows;
    }
    public void setIndex(int index)
    {
        this.index = index;
    }
    /**
     * The name depends only on index, so two layouts with the same index share a name.
     */
    public String getName()
    {
        return "M-"+this.index;
    }
    public int getType()
    {
        return 0;
    }
    public int getRows()
    {
        return this.rows;
    }
    public void setEffectEnabled(boolean enabled)
    {
        this.effectEnabled = enabled;
    }
    @Override
    public String[] getTags()
    {
        return null;
    }
    public String getExtraShader()
    {
        return null;
    }
    @Override
    public String getHelperShader()
    {
        return null;
    }
    /**
     * The asset path is built from the subclass's thumbnailName.
     */
    public String getThumbPath()
    {
        return "thumbs/mirrors/"+this.thumbnailName+".jpg";
    }
    @Override
    public Bitmap getThumbnail()
    {
        return null;
    }
    /**
     * Chooses which of the two GLSL forms getShaderCode returns.
     */
    public void setFlipped(boolean flipped)
    {
        this.flipped = flipped;
    }
    public int getColumns()
    {
        return this.columns;
    }
}
