/*
 * Shows one photo as a tiled mirror pattern on a GL surface. setOperation picks the mirror layout,
 * and addImages loads the photo on the GL thread. drawFrame reruns updateLayout whenever
 * needsLayout is set, then hands the window offset and size to the filter. A touch that hits no
 * overlay selects panTarget and saves the current offset; later drags move that offset within the
 * limits updateLayout computed. Window offsets and sizes are fractions of the image, from 0 to 1.
 */
package com.QuariDex.MagicCamera.photo.mirrorphoto.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.QuariDex.MagicCamera.common.util.AppUtils;
import com.QuariDex.MagicCamera.photo.corephoto.collage.EditorBaseGLView;
import com.QuariDex.MagicCamera.photo.corephoto.collage.listener.RenderListener;
import com.QuariDex.MagicCamera.photo.corephoto.collage.option.BlendOption;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.BaseFilter;
import com.QuariDex.MagicCamera.photo.corephoto.collage.shader.Layer;
import com.QuariDex.MagicCamera.photo.corephoto.touch.LayerSelector;
import com.QuariDex.MagicCamera.photo.mirrorphoto.filter.shader.MirrorOperation;
import com.QuariDex.MagicCamera.photo.mirrorphoto.option.MirrorOption;

import java.io.File;

import javax.microedition.khronos.opengles.GL10;

public class MirrorRenderer extends EditorBaseGLView
{
    /**
     * The current layout. updateLayout splits the view height by its getColumns and the view width
     * by its getRows.
     */
    private MirrorOperation mirrorOperation;
    private float tileColumns;
    private float tileRows;
    private float baseViewLeft;
    private float baseViewTop;
    /**
     * Set by every change that alters the window: a new operation, a new image or a new surface
     * size. It is cleared only when updateLayout finishes a full pass.
     */
    private boolean needsLayout;
    // Selected when a touch hits no overlay; dragging it pans the image
    private BaseFilter panTarget =new BaseFilter("",0,0,1)
    {
        @Override
        public void release()
        {

        }
        @Override
        public void prepare()
        {
        }
        @Override
        public void draw()
        {
        }
    };
    public MirrorRenderer(Context context, RenderListener cb)
    {
        super(context, cb);
    }

    @Override
    public boolean isOperable()
    {
        return false;
    }

    /**
     * Image size in pixels, read from the filter on each layout pass.
     */
    protected float contentWidth;
    protected float contentHeight;
    /**
     * Share of the image's width and height visible in one tile; each is at most 1.
     */
    private float fillHeight;
    private float fillWidth;
    @Override
    public void setOperation(BlendOption[] options)
    {
        // Takes the first MirrorOperation that is not already current and then stops scanning. An
        // option identical to the current one is skipped and does not force a relayout. All
        // options still reach the superclass.
        for(BlendOption option: options)
        {
            if(option instanceof MirrorOperation) {
                if(this.mirrorOperation == null || this.mirrorOperation != option) {
                    this.needsLayout = true;
                    this.mirrorOperation = (MirrorOperation) option;
                    break;
                }
            }
        }
        super.setOperation(options);
    }

    @Override
    public void addImages(final File[] images)
    {
        // queueEvent runs this block on the GL rendering thread.
        this.queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                for(int i =0;i<images.length;i++)
                {
                    // A null entry ends the whole run. Files after it are not added, and the
                    // filter assignment below is skipped.
                    if(images[i] ==null)
                        return;
                    // Each overlay is sized to the current view and given its position in the
                    // array.
                    MirrorOption option =new MirrorOption(images[i].getAbsolutePath(),(int)viewWidth,(int)viewHeight,i);
                    overlays.add(option);
                }
                // The first overlay becomes the image that drawFrame draws, with the operations
                // already chosen (a replaced image keeps its mirror).
                filter = (BaseFilter)overlays.get(0);
                filter.setOperations(currentOperations);
                needsLayout = true;
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Tile sizes come from the view size, so the window must be recomputed.
        this.needsLayout = true;
        super.onSurfaceChanged(gl, width, height);
    }

    // Computes which part of the image is shown in one tile
    private void updateLayout()
    {
        if(needsLayout)
        {
            this.contentHeight = this.filter.getHeight();
            this.contentWidth = this.filter.getWidth();
            // Nothing can be scaled without the image size. needsLayout stays set, so the next
            // frame tries again.
            if(this.contentWidth == 0 ||this.contentHeight==0)
                return;
            this.tileColumns =  mirrorOperation.getColumns();
            this.tileRows = mirrorOperation.getRows();
            // Starts from the tile's on-screen size: view width split by rows, view height split
            // by columns.
            float tileWidth = this.viewWidth/this.tileRows;
            float tileHeight = this.viewHeight/this.tileColumns;
            // Each branch enlarges one side so the tile takes the image's aspect ratio while still
            // covering the whole tile. Example: view 1080x1920, rows 2, columns 1, image
            // 4000x3000. The tile is 540x1920, and 1920/540 ≥ 3000/4000, so tileWidth becomes
            // 1920*4000/3000 = 2560.
            if(tileHeight>=tileWidth)
            {
                if(tileHeight/tileWidth>=contentHeight/contentWidth)
                {
                    tileWidth = tileHeight*contentWidth/contentHeight;
                }
                else
                {
                    tileHeight = tileWidth*contentHeight/contentWidth;
                }
            }
            else
            {
                if(tileWidth/tileHeight>contentWidth/contentHeight)
                {
                    tileHeight = tileWidth*contentHeight/contentWidth;
                }
                else
                {
                    tileWidth = tileHeight*contentWidth/contentHeight;
                }
            }
            // On-screen tile size divided by the enlarged size gives the visible share, at most 1.
            // In the example that is 540/2560 ≈ 0.211 wide and 1920/1920 = 1 tall.
            float windowWidth = this.viewWidth/this.tileRows/tileWidth;
            float windowHeight =this.viewHeight/this.tileColumns/tileHeight;

            // Centres the window; in the example left ≈ (1-0.211)/2 ≈ 0.395 and top = 0.
            baseViewLeft = (1 - windowWidth) / 2;
            baseViewTop = (1 - windowHeight) / 2;
            fillWidth = windowWidth;
            fillHeight =windowHeight;
            // Largest offsets that keep the window inside the image: 0.789 and 0 in the example.
            xViewLimit = 1- fillWidth;
            yViewLimit = 1- fillHeight;
            limitRenderArea();
            this.needsLayout = false;
            AppUtils.logMessage("MirrorGLSV", "sX: "+ baseViewLeft +" sY:"+baseViewTop+
            " fW:"+fillWidth+" fH:"+fillHeight);
        }
    }
    @Override
    public boolean onOverlayDrag(Layer layer, LayerSelector.TransformParams params, LayerSelector.LayerKey key)
    {
        // Only panTarget pans; real overlays are dragged by the superclass.
        if(layer== panTarget)
        {
            float viewDX = params.getDeltaX();
            float viewDY = params.getDeltaY();
            // Pixel deltas become fractions of the view and are added to the offset saved at
            // touch-down. Each event therefore sets the pan from the drag start rather than adding
            // to the last event.
            this.baseViewLeft = this.dragStartX+viewDX/this.viewWidth;
            this.baseViewTop = this.dragStartY + viewDY/this.viewHeight;
            limitRenderArea();
            this.requestRender();
        }
        else
            super.onOverlayDrag(layer,params,key);
        // The drag counts as handled in both branches.
        return true;
    }
    @Override
    public boolean onItemDragged(Object item, LayerSelector.TransformParams params, LayerSelector.LayerKey key)
    {
        // The item is cast to Layer; any other type throws ClassCastException.
        return this.onOverlayDrag((Layer)item,params,key);
    }

    @Override
    protected void drawFrame()
    {
        GLES20.glClearColor(1, 1, 1, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // With no image yet, the frame stays plain white.
        if(this.filter != null)
        {
            // Layout must run before the offsets are read, because a new layout resets them to the
            // centre.
            updateLayout();
            this.filter.setOffsetX(this.baseViewLeft);
            this.filter.setOffsetY(this.baseViewTop);
            // Scaled by the tile count. A coordinate that stays within one tile (0 to 1/rows)
            // times this fit width reaches at most fillWidth. Example: 0.5 × (0.211*2) = 0.211.
            this.filter.setFitHeight(this.fillHeight*this.tileColumns);
            this.filter.setFitWidth(this.fillWidth*this.tileRows);
            this.filter.draw();
        }
    }
    /**
     * Pan offset captured when a touch selected panTarget.
     */
    private float dragStartX;
    private float dragStartY;
    /**
     * Upper bounds for the pan offset: 1 minus the visible share.
     */
    private float xViewLimit;
    private float yViewLimit;

    private void limitRenderArea()
    {
        // The upper bound is applied first and then zero, so a negative limit still leaves the
        // offset at 0.
        if(this.baseViewLeft>xViewLimit)
            this.baseViewLeft = xViewLimit;
        if(this.baseViewLeft<0)
            this.baseViewLeft = 0;
        if(this.baseViewTop>yViewLimit)
            this.baseViewTop = yViewLimit;
        if(this.baseViewTop<0)
            this.baseViewTop = 0;
    }
    @Override
    public Layer getOverlayAtTouch(LayerSelector.LayerKey touchInfo)
    {

        // The lower layer is searched first; the upper layer is tried only if it exists and the
        // lower one found nothing.
        Layer selected= this.lowerLayer.findOverlayAt(touchInfo);
        if(selected ==null&&this.upperLayer!=null)
        {
            selected = this.upperLayer.findOverlayAt(touchInfo);
        }

        // Empty space selects panTarget and stores the starting offset that onOverlayDrag adds
        // deltas to.
        if(selected ==null)
        {
            selected = panTarget;
            this.dragStartX = this.baseViewLeft;
            this.dragStartY = this.baseViewTop;
        }
        // The listener and the redraw fire only when the selection actually changes.
        if(selected!=this.selectedOverlay)
        {
            this.selectedOverlay = selected;
            callback.onLayerSelected(selected);
            this.requestRender();
        }
        return selected;
    }
}
