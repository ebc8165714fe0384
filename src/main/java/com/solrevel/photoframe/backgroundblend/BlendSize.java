package com.solrevel.photoframe.backgroundblend;

/**
 * The width and height of one blend layer, kept in BlendActivity.imageSizes at the layer's tag.
 */
public class BlendSize {
    /**
     * Both fields are 0 until set. BlendTouchListener copies them into BlendActivity.canvasWidth
     * and canvasHeight.
     */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
