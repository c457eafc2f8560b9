/*
 * Keeps the editor's GL state and moves every change onto the GL thread. Public methods are called
 * from the UI side: they store plain fields at once and queue the GL work with queueEvent,
 * followed by requestRender. onSurfaceCreated rebuilds the programs and reinitializes the layers
 * that survived a context loss. onSurfaceChanged resizes the stacks and reloads the photos at the
 * new size. Each frame, drawFrame draws the first photo with the current operations, then postDraw
 * draws the texts, the stickers and a selection border. Touches go to LayerSelector, which calls
 * back here to find, read and move the layer under the finger.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.sticker.StickerOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.text.TextOverlay;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.BorderProgram;
import com.QuariDex.MagicCamera.photo.corephoto.effect.shader.PatternProgram;
import com.QuariDex.MagicCamera.photo.corephoto.touch.LayerSelector;
import com.QuariDex.MagicCamera.photo.corephoto.util.ListFactory;
import com.QuariDex.MagicCamera.photo.corephoto.util.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Photo editor canvas: draws filter (the first photo) with the chosen operations, then the text
 * stack and, on GPUs with more than 8 texture units, the sticker stack. Texts and stickers are
 * moved, pinched and turned by touch. GL objects are made and changed on the GL thread only.
 */
public class EditorBaseGLView extends BaseGLSurfaceView implements LayerSelector.LayerSelectorListener {
    /**
     * Photos in drawing order; filter is always set to element 0 when photos are added, so
     * reordering this list does not by itself change which photo filter points to.
     */
    protected List overlays = new ArrayList();
    /**
     * Pattern options that a type-1 background value picks by index; built once in the
     * constructor.
     */
    protected List operations;
    protected PatternProgram backgroundDrawer;
    /**
     * A BorderProgram made in onSurfaceCreated; postDraw copies the selected layer's transform
     * into it.
     */
    protected Layer selectionShape;
    /**
     * Gets a border only while it belongs to one of the two stacks; a selected photo gets none in
     * postDraw.
     */
    protected Layer selectedOverlay;
    protected LayerStack lowerLayer;
    /**
     * Stays null when the GPU has 8 or fewer texture units; the drawing, hit-test and context-loss
     * paths check for that.
     */
    protected LayerStack upperLayer;
    /**
     * Texture units of the text stack, the sticker stack and the first photo; subclasses set them
     * before super.onSurfaceCreated.
     */
    protected int lowerLayerSize = 6, upperLayerSize = 10, maxTextures = 1;
    /**
     * Kept so the operations can be applied again when filter changes, the original is toggled off
     * or the context is recreated.
     */
    protected BlendOption[] currentOperations;
    /**
     * -1 means no background is waiting; otherwise it holds a value passed to setBackground before
     * backgroundDrawer existed.
     */
    protected int pendingBackground = -1;
    protected LayerSelector touch;
    /**
     * The filter that last received the operations; drawFrame compares it with filter to notice a
     * new first photo.
     */
    private BaseFilter operatedFilter;
    private boolean showOriginal;

    public EditorBaseGLView(Context context, RenderListener callback) {
        super(context, callback);
        setEGLContextClientVersion(2);
        // Red, green, blue and alpha at 8 bits each, with a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        setRenderer(this);
        // Frames are drawn only on request, so every change below ends with requestRender or
        // nothing appears.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // Created without a texture unit; onSurfaceCreated assigns lowerLayerSize, which
        // subclasses may have changed by then.
        lowerLayer = new LayerStack();
        touch = new LayerSelector(this);
        operations = ListFactory.buildPatternList(0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        GLES20.glClearColor(1, 1, 1, 1);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        backgroundDrawer = new PatternProgram();
        selectionShape = new BorderProgram();
        lowerLayer.setTextureUnit(lowerLayerSize);
        // The null check keeps the existing sticker stack, and its stickers, when the surface is
        // created again.
        if (maxTextureUnits > 8 && upperLayer == null) {
            upperLayer = new LayerStack(upperLayerSize);
        }
        // After a context loss the layers kept their settings but lost programs and textures.
        List<Layer> kept = new ArrayList<>(overlays);
        kept.addAll(lowerLayer.getItems());
        if (upperLayer != null) {
            kept.addAll(upperLayer.getItems());
        }
        // Only BaseFilter layers are rebuilt: each gets a new program and reloads its texture from
        // what it kept.
        for (Layer layer : kept) {
            if (layer instanceof BaseFilter) {
                ((BaseFilter) layer).initialize();
                layer.loadTexture();
            }
        }
        // Forces the next drawFrame to hand the operations to the rebuilt filter again.
        operatedFilter = null;
        // Applies a background that was set before the surface existed; it needs backgroundDrawer
        // from above.
        if (pendingBackground != -1) {
            applyBackground(pendingBackground);
        }
        callback.onStart();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // The stacks measure touches from the view centre, so they need the size in pixels.
        lowerLayer.setViewSize(width, height);
        if (upperLayer != null) {
            upperLayer.setViewSize(width, height);
        }
        // Queued, so the photos are reloaded at the new size after this call returns;
        // callback.onStop follows the reload.
        refreshOverlays();
        callback.onSizeChanged(width, height);
    }

    @Override
    protected void drawFrame() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (filter != null) {
            // Operations are pushed only once per filter object: for example, after clearOverlays
            // and a new addImages, filter is a new photo, differs from operatedFilter, and gets
            // the current operations, or null while the original is shown.
            if (filter != operatedFilter) {
                operatedFilter = filter;
                filter.setOperations(showOriginal ? null : currentOperations);
            }
            filter.draw();
        }
    }

    /**
     * Texts and stickers go over whatever the subclass drew, with a border round the selected one
     * unless the frame is being captured.
     */
    @Override
    protected void postDraw() {
        // Binds the default framebuffer so the stacks land on the screen surface, whatever
        // framebuffer was bound while the subclass drew.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        lowerLayer.draw();
        if (upperLayer != null) {
            upperLayer.draw();
        }
        // No border while a capture is requested, so a saved picture carries no selection frame.
        if (!captureRequested && selectedOverlay != null && (lowerLayer.contains(selectedOverlay)
                || (upperLayer != null && upperLayer.contains(selectedOverlay)))) {
            // Every property that places the layer is copied, so the border has the layer's size,
            // position, scale and rotation.
            selectionShape.setViewWidth(viewWidth);
            selectionShape.setViewHeight(viewHeight);
            selectionShape.setWidth(selectedOverlay.getWidth());
            selectionShape.setHeight(selectedOverlay.getHeight());
            selectionShape.setFitScaleX(selectedOverlay.getFitScaleX());
            selectionShape.setFitScaleY(selectedOverlay.getFitScaleY());
            selectionShape.setTranslateX(selectedOverlay.getTranslateX());
            selectionShape.setTranslateY(selectedOverlay.getTranslateY());
            selectionShape.setScaleX(selectedOverlay.getScaleX());
            selectionShape.setScaleY(selectedOverlay.getScaleY());
            selectionShape.setRotation(selectedOverlay.getRotation());
            ((BorderProgram) selectionShape).setBorderSize(10);
            selectionShape.draw();
        }
    }

    /**
     * Each photo fills the view, cropped at the centre to the view's aspect ratio.
     */
    public void addImages(final File[] files) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (file == null) {
                        continue;
                    }
                    // Made at the view size, with move, turn and pinch switched off so touches
                    // cannot shift the photo.
                    BaseFilter layer = new BaseFilter(file.getAbsolutePath(), 0, (int) viewWidth, (int) viewHeight, 0, 1) {
                        {
                            translateEnabled = false;
                            rotateEnabled = false;
                            scaleEnabled = false;
                        }

                        @Override
                        public void loadTexture() {
                            // The crop can be worked out only after the bitmap is loaded and the
                            // layer knows its size.
                            super.loadTexture();
                            cropToView(this);
                        }
                    };
                    overlays.add(layer);
                    // Each added photo reassigns filter, but always to element 0, so the first
                    // photo added stays the one drawn.
                    filter = (BaseFilter) overlays.get(0);
                    callback.onLayerAdded(layer);
                }
                // One render after the whole batch, not one per file.
                requestRender();
            }
        });
    }

    /**
     * Sets the crop window of a loaded photo to the centred part with the aspect ratio of the view.
     */
    private void cropToView(Layer layer) {
        // Example: a 4000x3000 photo (ratio 1.333) in a 1080x1920 view (ratio 0.5625) gives
        // fitWidth 0.5625/1.333 = 0.42 and offsetX (1-0.42)/2 = 0.29, so the middle 42% of the
        // width is shown; equal ratios keep the whole image.
        float imageRatio = layer.getWidth() / layer.getHeight();
        float viewRatio = viewWidth / viewHeight;
        float fitWidth = 1, fitHeight = 1;
        if (imageRatio > viewRatio) {
            fitWidth = viewRatio / imageRatio;
        } else if (imageRatio < viewRatio) {
            fitHeight = imageRatio / viewRatio;
        }
        layer.setFitWidth(fitWidth);
        layer.setFitHeight(fitHeight);
        layer.setOffsetX((1 - fitWidth) / 2);
        layer.setOffsetY((1 - fitHeight) / 2);
    }

    protected void refreshOverlays() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Each photo is resized to the full view and its texture reloaded; callback.onStop
                // is called once all of them are done.
                for (Layer layer : (List<Layer>) overlays) {
                    layer.setSize((int) viewWidth, (int) viewHeight);
                    layer.loadTexture();
                }
                callback.onStop();
                requestRender();
            }
        });
    }

    public void setOperation(final BlendOption[] ops) {
        // Stored on the calling thread, so drawFrame can also give these operations to a filter
        // that appears later.
        currentOperations = ops;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filter != null) {
                    operatedFilter = filter;
                    filter.setOperations(showOriginal ? null : ops);
                }
                requestRender();
            }
        });
    }

    /**
     * The top byte picks a colour (0, the rest is RGB) or a pattern (1, the rest is its index).
     * Before the surface exists the value is kept and applied when it is created.
     */
    public void setBackground(int color) {
        if (backgroundDrawer == null) {
            pendingBackground = color;
            return;
        }
        applyBackground(color);
    }

    private void applyBackground(final int color) {
        // Example: 0x01000003 gives type 1 and pattern index 3; 0x00FF0000 gives type 0 and is
        // passed whole as the colour. Any other top byte is ignored.
        int type = (color >> 24) & 0xFF;
        if (type == 0) {
            backgroundDrawer.setColor(color);
            requestRender();
        } else if (type == 1) {
            // A colour is set directly, while a pattern's operations are set on the GL thread.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    int index = color & 0xFFFFFF;
                    // An index beyond the pattern list is ignored and leaves the background as it
                    // was.
                    if (index < operations.size()) {
                        backgroundDrawer.setOperations(new BlendOption[]{(BlendOption) operations.get(index)});
                        requestRender();
                    }
                }
            });
        }
    }

    public void swapOverlays(int from, int to) {
        // The swap happens on the calling thread; refreshOverlays then reloads every photo at the
        // view size.
        Collections.swap(overlays, from, to);
        refreshOverlays();
    }

    public void clearOverlays() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                for (Layer layer : (List<Layer>) overlays) {
                    ((BaseFilter) layer).release();
                }
                // The first photo goes with the photos; a drawing of the view's own (the shape) stays.
                if (overlays.contains(filter)) {
                    filter = null;
                }
                // Every photo is released before the list is emptied, so none of them can be drawn
                // afterwards.
                overlays.clear();
            }
        });
    }

    public void clearSelection() {
        selectedOverlay = null;
    }

    /**
     * Switches between the photo with its operations and the original.
     */
    public void cycleOperationMode() {
        // Flipped on the calling thread; the queued task hands null or the stored operations to
        // the current filter.
        showOriginal = !showOriginal;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (filter != null) {
                    operatedFilter = filter;
                    filter.setOperations(showOriginal ? null : currentOperations);
                }
                requestRender();
            }
        });
    }

    /**
     * Adds a text with the stored font and colours, and selects it.
     */
    public void addText(final String text) {
        final PreferenceStore prefs = PreferenceStore.getInstance();
        String font = null;
        try {
            // Font file names in the assets folder "fonts"; a missing folder, a stored index out
            // of range or an IOException leaves the font null.
            String[] fonts = getContext().getAssets().list("fonts");
            int index = prefs.getInt("PREF_DEFAULT_FONT_INDEX", 0);
            if (fonts != null && index >= 0 && index < fonts.length) {
                font = fonts[index];
            }
        } catch (IOException e) {
            AppUtils.logException(e);
        }
        // A final copy, so the queued task can read the chosen font.
        final String fontName = font;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The text is made at the view size on the text stack's texture unit; its colour
                // defaults to white and its background colour to 0.
                TextOverlay layer = new TextOverlay(getContext(), text, fontName,
                        prefs.getInt("PREF_TEXT_COLOR", Color.WHITE), prefs.getInt("PREF_TEXT_BG_COLOR", 0),
                        (int) viewWidth, (int) viewHeight, lowerLayerSize);
                // add sets the stack's texture unit on the text again before it is stored.
                lowerLayer.add(layer);
                select(layer);
            }
        });
    }

    /**
     * Adds a sticker from the assets and selects it.
     */
    public void addSticker(final String assetPath) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Stickers use the unit of the sticker stack, upperLayerSize.
                StickerOverlay layer = new StickerOverlay(assetPath, (int) viewWidth, (int) viewHeight, upperLayerSize);
                upperLayer.add(layer);
                select(layer);
            }
        });
    }

    /**
     * The menus answer a selection, so it reaches them on the UI thread.
     */
    private void select(final Layer layer) {
        // The field changes at once; the listener is posted to the UI thread.
        selectedOverlay = layer;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLayerSelected(layer);
            }
        });
        requestRender();
    }

    /**
     * Removes a text from the text stack.
     */
    public void removeText(Layer layer) {
        removeFrom(lowerLayer, layer);
    }

    /**
     * Removes a sticker from the sticker stack.
     */
    public void removeSticker(Layer layer) {
        removeFrom(upperLayer, layer);
    }

    /**
     * The GL side is queued, since release frees GL objects; the selection is cleared and the
     * listener told at once, before the removal has run.
     */
    private void removeFrom(final LayerStack stack, final Layer layer) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                stack.remove(layer);
                ((BaseFilter) layer).release();
                requestRender();
            }
        });
        clearSelection();
        callback.onLayerRemoved(layer);
    }

    /**
     * Runs on the GL thread.
     */
    public void setTextOverlay(TextOverlay overlay, String fontName) {
        // Both calls touch the text's texture, so they belong on the GL thread.
        overlay.setFont(fontName);
        overlay.loadTexture();
    }

    public void removeOverlay(final Layer layer) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Only the list entry is removed; filter keeps pointing at the layer if it was the
                // first photo.
                overlays.remove(layer);
                ((BaseFilter) layer).release();
                requestRender();
            }
        });
        clearSelection();
        callback.onLayerRemoved(layer);
    }

    public void bringToFront(final Layer layer) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // remove returns false for a layer that is not in the list, so an unknown layer is
                // never added.
                if (overlays.remove(layer)) {
                    overlays.add(layer);
                }
                requestRender();
            }
        });
    }

    public void sendToBack(final Layer layer) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (overlays.remove(layer)) {
                    // Index 0 is the bottom of the drawing order.
                    overlays.add(0, layer);
                }
                requestRender();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All gestures go to the selector, which calls back getOverlayAtTouch, getItemTransform
        // and onItemDragged.
        return touch.onTouchEvent(event);
    }

    @Override
    public Layer getOverlayAtTouch(LayerSelector.LayerKey key) {
        // A change of selection is reported straight to the listener on this thread, not posted as
        // in select.
        Layer hit = hitTest(key);
        if (hit != selectedOverlay) {
            selectedOverlay = hit;
            callback.onLayerSelected(hit);
            requestRender();
        }
        return hit;
    }

    /**
     * Stickers are over texts, so they are hit first.
     */
    protected Layer hitTest(LayerSelector.LayerKey key) {
        // Without a sticker stack only texts can be hit.
        Layer hit = upperLayer != null ? upperLayer.findOverlayAt(key) : null;
        return hit != null ? hit : lowerLayer.findOverlayAt(key);
    }

    @Override
    public void getItemTransform(Object item, LayerSelector.TransformParams out) {
        Layer layer = (Layer) item;
        // Gives the selector the layer's current translation, scale and rotation, so a gesture
        // continues from where the layer already is.
        out.set(layer.getTranslateX(), layer.getTranslateY(), true, layer.getScaleX(), false,
                layer.getScaleX(), layer.getScaleY(), true, layer.getRotation());
    }

    @Override
    public boolean onItemDragged(Object item, LayerSelector.TransformParams params, LayerSelector.LayerKey key) {
        return onOverlayDrag((Layer) item, params, key);
    }

    public boolean onOverlayDrag(Layer layer, LayerSelector.TransformParams params, LayerSelector.LayerKey key) {
        // The layer applies the gesture values itself; the frame is redrawn whether or not it
        // reports success.
        boolean placed = layer.placeFromEvent(params, 1, 0);
        requestRender();
        return placed;
    }

    @Override
    public void onItemTouched(Object item, LayerSelector.LayerKey key) {
        onOverlayTouched((Layer) item, key);
    }

    public void onOverlayTouched(Layer layer, LayerSelector.LayerKey key) {
        // A touch alone changes nothing here but asks for a new frame.
        requestRender();
    }
}
