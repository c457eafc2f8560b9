/*
 * Abstract base view for a collage grid that stacks four full-size child layers (background,
 * images, grid lines, border) and leaves the cell geometry and hit-testing to subclasses.
 * Confirmed single taps go through cellIndexAt, are checked against the static
 * CollageSettings.cellBitmaps array, and are reported to the hosting context's CellTapListener.
 * The background and border setters change a layer and record the choice in static CollageSettings
 * fields. The class does not implement onTouch, so gestureDetector only sees events that a
 * subclass's onTouch passes to it.
 */
package com.QuariDex.MagicCamera.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.QuariDex.MagicCamera.CollageSettings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public abstract class GridCellView extends RelativeLayout implements View.OnTouchListener {
    RelativeLayout backgroundLayout;
    RelativeLayout borderLayer;
    RelativeLayout gridLayer;
    RelativeLayout imageLayer;
    GestureDetector gestureDetector;
    int selectedIndex;
    int cellIndex;
    CellTapListener listener = null;
    int frameIndex = 0;
    int colorIndex = 0;


    public GridCellView(Context context) {
        super(context);
        // The context must implement CellTapListener, or this cast throws ClassCastException while
        // the view is being built.
        listener = (CellTapListener) context;
        initLayers();
    }

    abstract public void setCornerRadious(float pixels);

    abstract public void setShadowSize(float pixels);

    abstract public void setGridNumber(int number);

    abstract public void setLineThickness(float pixels);

    abstract public void setCellBitmap(Bitmap bitmap, int index);

    abstract public void setGridSize(int width, int height);


    // Returns the index of the cell under the given point, or a negative value if none.
    abstract int cellIndexAt(Point point);

    /**
     * Default of -1 means no frame is found at any point; subclasses may override it.
     */
    int findFrameIndex(Point point) {
        return -1;
    }


    /**
     * The view must already be laid out with a non-zero size, since the scale factors divide by
     * getWidth and getHeight. For example, a 320x480 view captured at 640x960 gives factors of
     * 2.0, so the drawing fills the bitmap.
     */
    public Bitmap captureBitmap(int width, int height) {
        invalidate();
        float factorX = (float) width / getWidth();
        float factorY = (float) height / getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(factorX, factorY);

        // The view is drawn scaled into the RGB_565 bitmap of the requested size.
        this.draw(canvas);

        return bitmap;
    }


    /**
     * Views added later draw on top, so this add order puts the background at the bottom and the
     * border frame above the cells and grid lines. All four layers share one MATCH_PARENT params
     * object.
     */
    void initLayers() {
        setOnTouchListener(this);

        backgroundLayout = new RelativeLayout(getContext());
        imageLayer = new RelativeLayout(getContext());
        gridLayer = new RelativeLayout(getContext());
        borderLayer = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundLayout.setLayoutParams(lp);
        this.addView(backgroundLayout);

        imageLayer.setLayoutParams(lp);
        this.addView(imageLayer);

        gridLayer.setLayoutParams(lp);
        this.addView(gridLayer);

        borderLayer.setLayoutParams(lp);
        this.addView(borderLayer);

        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                // Taps are ignored while a selection is active.
                if (CollageSettings.activeSelection != null) {
                    return false;
                }

                // Tap coordinates are truncated to whole pixels before hit-testing.
                Point point = new Point((int) e.getX(), (int) e.getY());

                int cellIndex = cellIndexAt(point);
                // A negative index or one past the end of cellBitmaps is ignored. A null slot
                // counts as an empty cell, and any other slot also receives the tap point.
                if (cellIndex >= 0 && CollageSettings.cellBitmaps.length > cellIndex) {
                    if (CollageSettings.cellBitmaps[cellIndex] == null) {
                        listener.onEmptyCellTapped(cellIndex);
                    } else {
                        listener.onCellTapped(cellIndex, point);
                    }
                }

                return super.onSingleTapConfirmed(e);
            }
        });

    }


    /**
     * Out-of-range ids are ignored. Color and image backgrounds exclude each other, so choosing
     * one resets the other index to -1.
     */
    public void setCustomBackgroundColorId(int colorId) {
        if (colorId >= 0 && colorId < CollageSettings.colors.length) {
            backgroundLayout.setBackgroundColor(CollageSettings.colors[colorId]);
            CollageSettings.backgroundColorIndex = colorId;
            CollageSettings.backgroundImageIndex = -1;
        }
    }

    public void setCustomBackgroundImageId(int id) {
        if (id >= 0 && id < CollageSettings.backgroundImageIds.length) {
            backgroundLayout.setBackgroundResource(CollageSettings.backgroundImageIds[id]);
            CollageSettings.backgroundColorIndex = -1;
            CollageSettings.backgroundImageIndex = id;
        }
    }

    public void setCustomBorderId(int i) {
        String imagePath;
        System.out.println("i = " + i);
        if (i >= 0) {
            imagePath = "images/frames/s_frame_" + i + ".png";

            int widthHeight = getWidth();
            if (widthHeight == 0) {
                widthHeight = 640;
            }

            imagePath = "assets://" + imagePath;
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imagePath, new ImageSize(widthHeight, widthHeight));
            borderLayer.setBackground(new BitmapDrawable(bitmap));
        } else if (i == -1) {
            borderLayer.setBackgroundDrawable(null);
        } else {
            return;
        }

        CollageSettings.borderIndex = i;

    }

    /**
     * Unlike setCustomBorderId, this leaves CollageSettings.borderIndex unchanged.
     */
    public void setCustomBorderBitmap(Bitmap bitmap) {
        borderLayer.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }


    /**
     * Empty hooks that subclasses may override.
     */
    void onPointerDown(MotionEvent event) {
    }

    void onPointerUp(MotionEvent event) {
    }


    /**
     * Implemented by the context passed to the constructor; an empty cell and a filled cell get
     * separate callbacks.
     */
    public interface CellTapListener {
        public void onEmptyCellTapped(int i);


        public void onCellTapped(int i, Point point);

    }


}
