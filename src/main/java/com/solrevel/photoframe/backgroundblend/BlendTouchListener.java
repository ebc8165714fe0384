package com.solrevel.photoframe.backgroundblend;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Set on each blend layer (child 0 the hidden base image, child 1 the overlay, both tagged with
 * the layer's index in BlendActivity.imageSizes). Any touch selects the layer for the seek bars;
 * one finger then drags the layer and two fingers pinch-scale it.
 */
public class BlendTouchListener implements View.OnTouchListener {

    private static final int NONE = 0, DRAG = 1, PINCH = 2;

    private int mode = NONE;
    private float lastX, lastY, startSpan, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The layer is selected on every event, so the seek bars always act on the last layer
        // touched.
        select((ViewGroup) view);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                // Raw screen coordinates are used because the view moves under the finger. Local
                // coordinates would shift with each translation.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    mode = PINCH;
                    startSpan = span(view, event);
                    // The new scale is startScale times current span over startSpan. A span
                    // growing from 200 to 300 at scale 1.0 gives 1.5.
                    startScale = view.getScaleX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (mode == PINCH && event.getPointerCount() >= 2 && startSpan > 0) {
                    float scale = startScale * span(view, event) / startSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the gesture. A finger still down does not drag again
                // until a new ACTION_DOWN.
                mode = NONE;
                break;
        }
        // Always true, so the layer receives the rest of the gesture.
        return true;
    }

    /** The distance between the first two fingers on screen (local distance times the view's scale). */
    private static float span(View view, MotionEvent event) {
        // Needs two pointers; the callers check getPointerCount first.
        float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
        return (float) Math.hypot(dx, dy) * view.getScaleX();
    }

    /** Makes this layer the one that BlendActivity's seek bars act on. */
    private static void select(ViewGroup layer) {
        ImageView base = (ImageView) layer.getChildAt(0);
        ImageView overlay = (ImageView) layer.getChildAt(1);
        BlendActivity.currentOverlay = overlay;
        // The base must hold a BitmapDrawable, or the cast throws.
        BlendActivity.sourceBitmap = ((BitmapDrawable) base.getDrawable()).getBitmap();
        // The overlay's tag must be an Integer key present in imageSizes.
        BlendSize size = BlendActivity.imageSizes.get((Integer) overlay.getTag());
        BlendActivity.canvasWidth = size.getWidth();
        BlendActivity.canvasHeight = size.getHeight();
        // The overlay's content description holds its opacity progress as decimal text. Anything
        // else makes parseInt throw.
        BlendActivity.opacitySeekBar.setProgress(Integer.parseInt(overlay.getContentDescription().toString()));
        // Stored inverted: with a maximum of 255, image alpha 255 gives progress 0.
        BlendActivity.borderSeekBar.setProgress(BlendActivity.borderSeekBar.getMax() - overlay.getImageAlpha());
    }
}
