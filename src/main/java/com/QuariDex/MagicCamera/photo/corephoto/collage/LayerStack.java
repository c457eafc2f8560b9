package com.QuariDex.MagicCamera.photo.corephoto.collage;

import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.touch.LayerSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Layers drawn over the picture (texts or stickers) that share one texture unit: each binds its
 * own texture on that unit before it draws. The last one added is on top.
 */
public class LayerStack {
    private final List<Layer> items = new ArrayList<>();
    private int textureUnit;
    private float viewWidth, viewHeight;

    public LayerStack() {
    }

    public LayerStack(int textureUnit) {
        this.textureUnit = textureUnit;
    }

    /**
     * This also moves the layers already held, so a stack made with no unit gets one once the
     * surface is created.
     */
    public void setTextureUnit(int textureUnit) {
        this.textureUnit = textureUnit;
        for (Layer layer : items) {
            ((BaseFilter) layer).setTextureUnit(textureUnit);
        }
    }

    public void setViewSize(float width, float height) {
        viewWidth = width;
        viewHeight = height;
        for (Layer layer : items) {
            layer.setSize((int) width, (int) height);
        }
    }

    /**
     * The unit is set before the layer joins, so every held layer uses the stack's unit.
     */
    public void add(Layer layer) {
        ((BaseFilter) layer).setTextureUnit(textureUnit);
        items.add(layer);
    }

    public void remove(Layer layer) {
        items.remove(layer);
    }

    public boolean contains(Layer layer) {
        return items.contains(layer);
    }

    /**
     * This returns the stack's own list, not a copy.
     */
    public List getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public void draw() {
        for (Layer layer : items) {
            layer.draw();
        }
    }

    /**
     * The topmost layer under the touch, which is turned into pixels from the view centre.
     */
    public Layer findOverlayAt(LayerSelector.LayerKey key) {
        // Example: a touch at (540, 960) in a 1080x1920 view becomes (0, 0), the centre.
        float x = key.getX() - viewWidth / 2;
        float y = key.getY() - viewHeight / 2;
        // Searches from the last one added, the top one, down.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).containsPoint(x, y)) {
                return items.get(i);
            }
        }
        return null;
    }
}
