/*
 * Holds a layer's placement in a view whose origin is at its center: position, user and fit scale,
 * rotation, flip and unit factors, plus a bounding box for hit tests. place checks a new pose and
 * applies it. updateLayout applies the current pose again after a size change, or a random first
 * pose on its first call. fitToMode turns the image and view sizes into fit scales, and
 * updateMatrix combines everything into mvpMatrix, which subclasses upload in draw. Subclasses
 * supply draw and loadTexture and may supply initLayout.
 */
package com.QuariDex.MagicCamera.photo.corephoto.collage.shader;

import android.opengl.Matrix;

import com.QuariDex.MagicCamera.photo.corephoto.touch.LayerSelector;

public abstract class Layer {

    protected String path;
    /**
     * Tells loadTexture how to read path; BaseFilter treats 1 as an asset and 0 as a file.
     */
    protected int sourceType;
    /**
     * View size in the units of posX and posY; a position of viewWidth/2 maps to clip x 1 in
     * updateMatrix.
     */
    protected float viewWidth, viewHeight;
    /**
     * Fraction of the texture shown, with offsetX and offsetY as its start, sent by BaseFilter as
     * fW and fH; 1 means the full extent.
     */
    protected float frameWidth, frameHeight;
    protected float offsetX;
    protected float offsetY;
    protected float rotation;

    protected boolean translateEnabled, rotateEnabled, scaleEnabled;
    /**
     * Layer size as a fraction of the view, set by fitToMode; it multiplies the unit quad in
     * updateMatrix and in place.
     */
    protected float fitScaleX, fitScaleY;
    /**
     * User scale on top of the fit scale, set through place or the setters.
     */
    protected float userScaleX, userScaleY;
    /**
     * Image size in view units; loadTexture stores the pixel size, and fitOutside or fitInside
     * replace it with the fitted size.
     */
    protected float height;
    protected float width;
    protected float posX;
    protected float posY;
    /**
     * Bounding box stored by the last accepted place and read by containsPoint; it ignores
     * rotation.
     */
    protected float right;
    protected float left;
    protected float top;
    protected float bottom;
    /**
     * True until the first updateLayout, which then applies the random first pose.
     */
    protected boolean firstFrame;
    protected float[] mvpMatrix = new float[16];
    protected float[] rotationMatrix = new float[16];
    protected float[] savedMatrix = new float[16];
    /**
     * 0 selects fitOutside, 1 fitInside and any other value fitStretch.
     */
    protected int scaleMode;
    /**
     * unitX and unitY scale the quad in both the place bounds and the matrix, a flip of -1 mirrors
     * it, and the random values seed the first layout.
     */
    protected float unitX = 1, unitY = 1, flipX = 1, flipY = 1, randomAngle, randomX, randomY;

    public Layer(String file, int type, int width, int height, int scaleMode){
        viewWidth = width;
        viewHeight = height;
        path = file;
        sourceType = type;
        this.scaleMode = scaleMode;
        translateEnabled = true;
        rotateEnabled = true;
        scaleEnabled = true;
        offsetY = 0;
        offsetX = 0;
        frameHeight = 1.0f;
        frameWidth = 1.0f;
        fitScaleX = 1.0f;
        fitScaleY = 1.0f;
        userScaleX = 1.0f;
        userScaleY = 1.0f;
        firstFrame = true;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setImagePath(String path) {
        this.path = path;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Returns false and changes nothing when the new box would leave less than 80 units of the
     * layer inside the view on some side. With viewWidth 1000 and all scales 1, halfWidth is 500,
     * so newX 1000 gives hStart 500, which is above 500 - 80 = 420 and is rejected.
     */
    protected boolean place(float newX, float newY, float scaleX, float scaleY, float angle, int mode){
        final float DEF_OFFSET = 80;

        // Half size of the layer before user scale: the full-view quad times the fit and unit
        // factors.
        float halfWidth = viewWidth*fitScaleX*unitX/2;
        float halfHeight = viewHeight*fitScaleY*unitY/2;
        float vStart = newY-halfHeight*scaleY;
        float vEnd = newY+halfHeight*scaleY;
        float hStart = newX-halfWidth*scaleX;
        float hEnd = newX+halfWidth*scaleX;
        if( (hStart > viewWidth/2-DEF_OFFSET) || (hEnd < -viewWidth/2+DEF_OFFSET) || (vStart > viewHeight/2-DEF_OFFSET) || (vEnd < -viewHeight/2+DEF_OFFSET)){
            return false;
        }

        left = posX-halfWidth*scaleX;
        top = posY-halfHeight*scaleY;
        right = posX+halfWidth*scaleX;
        bottom = posY+halfHeight*scaleY;
        // mode 1 only moves, mode 2 only scales, any other mode does both
        switch (mode){
            case 1:
                posX = newX;
                posY = newY;
                break;
            case 2:
                userScaleX = scaleX;
                userScaleY = scaleY;
                break;
            default:
                posX = newX;
                posY = newY;
                userScaleX = scaleX;
                userScaleY = scaleY;
            break;
        }
        // Snaps to the multiple of PI toward zero when the remainder of angle divided by PI is
        // within 0.05: 0.03 rad snaps to 0 and 3.17 to PI, but 3.10 does not snap.
        if(Math.abs(angle % Math.PI) <= 0.05){
            rotation = (float) (angle - angle % Math.PI);
        }else {
            rotation = angle;
        }
        return true;
    }
    public boolean placeFromEvent(LayerSelector.TransformParams transformed, int transformMode, int variantMode){
        float newX = transformed.getCenterX();
        float newY = transformed.getCenterY();
        // Bit 2 of transformMode takes the gesture's scale on each axis; without it, both axes
        // take the default scale.
        float scaleX = (transformMode & 2) != 0 ? transformed.getScaleX() : transformed.getDefaultScale();
        float scaleY = (transformMode & 2) != 0 ? transformed.getScaleY() : transformed.getDefaultScale();
        return place(newX, newY, scaleX, scaleY, transformed.getRotation(), variantMode);
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setScaleX(float userScaleX) {
        this.userScaleX = userScaleX;
    }

    public void setScaleY(float userScaleY) {
        this.userScaleY = userScaleY;
    }

    public void setFitScaleX(float fitScaleX) {
        this.fitScaleX = fitScaleX;
    }

    /**
     * Maps view units to clip space, so posX 250 in a 1000-wide view gives 0.5, and posY is
     * negated, so a positive posY moves the layer down. Each step post-multiplies, so vertices are
     * scaled first, then rotated, then moved.
     */
    protected void updateMatrix(){
        Matrix.setIdentityM(mvpMatrix, 0);

        if(translateEnabled){
            float translateX = 2*posX/viewWidth;
            float translateY = -2*posY/(viewHeight);
            Matrix.translateM(mvpMatrix, 0, translateX, translateY, 0.0f);
        }
        if(rotateEnabled){
            // rotation is in radians and is turned into degrees about the -z axis.
            Matrix.setRotateM(rotationMatrix, 0, (float) (rotation*180.0f/Math.PI), 0, 0, -1.0f);
            savedMatrix = mvpMatrix.clone();
            Matrix.multiplyMM(mvpMatrix, 0, savedMatrix, 0, rotationMatrix, 0);
        }
        if(scaleEnabled) {
            Matrix.scaleM(mvpMatrix, 0, userScaleX * fitScaleX * unitX * flipX, userScaleY * fitScaleY * unitY * flipY, 1);
        }

    }
    /**
     * Ignores sizes that are not positive; otherwise it refits and places the current pose again,
     * so the bounds follow the new view.
     */
    public void setSize(int width, int height){
        if(width > 0 && height >0){
            viewWidth = width;
            viewHeight = height;
            fitToMode();
            updateLayout();
        }
    }
    /**
     * Keeps the image's own size relative to the view: a 500-wide image in a 1000-wide view gives
     * fitScaleX 0.5.
     */
    protected void fitStretch() { fitScaleX = width/viewWidth; fitScaleY = height/viewHeight; };

    protected void fitToMode(){
        // With no image size yet, both fit scales fall back to 1, so the quad fills the view.
        if(width != 0 && height !=0) {
            switch (scaleMode){
                case 0:
                    fitOutside();
                    break;
                case 1:
                    fitInside();
                    break;
                default:
                    fitStretch();
                    break;
            }
        }else{
            fitScaleX = 1.0f;
            fitScaleY = 1.0f;
        }
    }
    /**
     * Keeps the aspect ratio and fits the whole image inside the view. For a 1000x2000 view and a
     * 100x100 image, 2000/1000 >= 1, so the image becomes 1000x1000 and fitScaleY is 0.5. The
     * result depends only on the aspect ratio, so running it again on the stored fitted size gives
     * the same result.
     */
    private void fitOutside(){
        float newWidth;
        float newHeight;
        if(viewHeight >= viewWidth) {
            if ((viewHeight / viewWidth) >= (height / width)) {
                newWidth = viewWidth;
                newHeight = (height * newWidth) / width;
            } else {
                newHeight = viewHeight;
                newWidth = (width * newHeight) / height;
            }
        }else{
            if((viewWidth/viewHeight) >= (width/height)){
                newHeight = viewHeight;
                newWidth = (width*newHeight)/height;
            }else{
                newWidth = viewWidth;
                newHeight = (height*newWidth)/width;
            }
        }
        fitScaleX = newWidth / viewWidth;
        fitScaleY = newHeight / viewHeight;
        width = newWidth;
        height = newHeight;
    }
    /**
     * Keeps the aspect ratio and makes the image cover the whole view, overflowing on one axis:
     * for a 1000x2000 view, a 100x100 image becomes 2000x2000, so fitScaleX is 2 and fitScaleY is
     * 1.
     */
    private void fitInside(){
        float newWidth;
        float newHeight;
        if(viewHeight >= viewWidth) {
            if ((viewHeight / viewWidth) >= (height / width)) {
                newHeight = viewHeight;
                newWidth = (width * viewHeight) / height;
            } else {
                newWidth = viewWidth;
                newHeight = (height * viewWidth) / width;
            }
        }else{
            if((viewWidth/viewHeight) >= (width/height)){
                newWidth = viewWidth;
                newHeight = (height*newWidth)/width;
            }else{
                newHeight = viewHeight;
                newWidth = (width*newHeight)/height;
            }
        }
        fitScaleX = newWidth / viewWidth;
        fitScaleY = newHeight / viewHeight;
        width = newWidth;
        height = newHeight;
    }
    /**
     * Axis-aligned test in view units against the box from place; points on the edges count as
     * inside.
     */
    public boolean containsPoint(float x, float y){
        return ( (x >= left) && (x <= right) && (y >= top) && (y <= bottom) );
    }

    public abstract void draw();

    public float getRotation() {
        return rotation;
    }

    public float getTranslateX() { return posX; }

    public float getTranslateY() {
        return posY;
    }

    public float getFitScaleY() {
        return fitScaleY;
    }

    public float getHeight() {
        return height;
    }

    public String getImagePath() {
        return path;
    }

    public float getWidth() {
        return width;
    }

    public float getScaleX() { return userScaleX; }

    /**
     * Returns only the X user scale.
     */
    public float getScale() { return userScaleX; }

    public float getScaleY() {
        return userScaleY;
    }

    public float getFitScaleX() { return fitScaleX; }

    /**
     * On the first call, initLayout runs and the random angle and position are applied at scale 1.
     * Later calls apply the current pose again. place may reject that pose if it falls outside the
     * resized view, and the old values then stay.
     */
    protected void updateLayout(){
        float newX, newY, scaleX, scaleY;
        if(firstFrame){
            firstFrame = false;
            initLayout();
            rotation = randomAngle;
            newX = randomX;
            newY = randomY;
            scaleX = 1;
            scaleY = 1;
        }else{
            newX = posX;
            newY = posY;
            scaleX = userScaleX;
            scaleY = userScaleY;
        }
        // Mode 0 sets both position and scale.
        place(newX, newY, scaleX, scaleY, rotation, 0);
    }
    public abstract void loadTexture();

    /**
     * Runs before the first layout; subclasses set unit scale and random placement here.
     */
    protected void initLayout(){}

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setTranslateX(float posX) {
        this.posX = posX;
    }

    public void setTranslateY(float posY) {
        this.posY = posY;
    }

    public void setViewHeight(float viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setFitHeight(float frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setFitWidth(float frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setFitScaleY(float fitScaleY) {
        this.fitScaleY = fitScaleY;
    }

    /**
     * Unlike setSize, this neither refits nor places the layer again.
     */
    public void setCanvasSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setFlipX(float flipX) {
        this.flipX = flipX;
    }

    public void setFlipY(float flipY) {
        this.flipY = flipY;
    }

    public float getFlipX() {
        return flipX;
    }

    public float getFlipY() {
        return flipY;
    }

    public float getUnitX() {
        return unitX;
    }

    public float getUnitY() {
        return unitY;
    }

    public void setUnitX(float unitX) {
        this.unitX = unitX;
    }

    public void setUnitY(float unitY) {
        this.unitY = unitY;
    }
}
