/*
 * Holds one bitmap and one Matrix that maps bitmap pixels to view pixels; drawing, hit-testing and
 * every gesture read or change that single matrix. place centres the picture as soon as the view
 * has a size, and it does so again each time setBitmap supplies a new picture. A touch on the
 * delete handle reports onDelete, a touch on the resize handle scales and rotates about the
 * picture's centre, and a touch inside the picture activates it and brings it to front before
 * dragging. A second finger turns any accepted gesture into a pinch.
 */
package com.solrevel.photoframe.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solrevel.christmasphotoframe.R;

/**
 * A view that fills its parent and draws one picture through a Matrix. In edit it shows a frame
 * with a delete handle (top-left) and a resize/rotate handle (bottom-right). A finger inside the
 * picture drags it, two fingers pinch-scale and rotate it. Touches outside it fall through.
 */
public class StickerView extends View {

    /**
     * The current gesture; NONE also means the view is not handling the ongoing touch.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2, PINCH = 3;

    private Bitmap bitmap;
    private Bitmap deleteIcon, resizeIcon;
    /**
     * Maps bitmap pixels to view pixels; savedMatrix is a copy taken when a resize or pinch
     * starts, so each move rebuilds from the start instead of stacking small changes.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * 28 dp in pixels; touches count as on a handle within three quarters of it, about 21 dp from
     * the corner.
     */
    private final float handleSize;
    private boolean inEdit;
    /**
     * Stays false until place succeeds; setBitmap clears it, so a new picture is re-centred and
     * earlier moves are lost.
     */
    private boolean placed;
    private int mode = NONE;
    /**
     * Gesture anchors: the last finger position for dragging, and the starting distance, angle and
     * pivot for resizing and pinching.
     */
    private float lastX, lastY, startDist, startAngle, pivotX, pivotY;
    private OperationListener listener;

    public interface OperationListener {
        void onDelete();

        void onBringToFront(StickerView stickerView);

        void onActivate(StickerView stickerView);
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleSize = 28 * getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed first makes place run again; if the view has no size yet, place waits
        // for onSizeChanged or onDraw.
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** Centres the picture, its longer side half the view's smaller side, once the size is known. */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // For a 1080x1920 view and a 400x200 picture: scale = 1080 / 2 / 400 = 1.35, so the
        // picture is drawn at 540x270.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Continuing the example: offsets (1080 - 540) / 2 = 270 and (1920 - 270) / 2 = 825 centre
        // the scaled picture.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Once placed, a later size change does not move the picture again; only setBitmap clears
        // placed.
        place();
    }

    /** The picture's corners after the matrix: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Callers check that bitmap is not null before calling this.
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        place();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) return;
        float[] p = corners();
        for (int i = 0; i < 4; i++) {
            // The index wraps from 3 back to 0, so the fourth line closes the frame.
            int j = (i + 1) % 4;
            canvas.drawLine(p[2 * i], p[2 * i + 1], p[2 * j], p[2 * j + 1], framePaint);
        }
        // Corner 0 is the top-left and corner 2 (p[4], p[5]) the bottom-right, wherever rotation
        // has moved them on screen.
        drawHandle(canvas, deleteIcon, p[0], p[1]);
        drawHandle(canvas, resizeIcon, p[4], p[5]);
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon == null) return;
        float r = handleSize / 2;
        canvas.drawBitmap(icon, null, new RectF(x - r, y - r, x + r, y + r), bitmapPaint);
    }

    private boolean onHandle(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= handleSize * 0.75f;
    }

    private boolean isInside(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero cannot be inverted; then no point counts as inside.
        if (!matrix.invert(inverse)) return false;
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        // The touch is mapped back into bitmap pixels, so the test stays correct after rotation
        // and scaling.
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] <= bitmap.getHeight();
    }

    private static float angle(float cx, float cy, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no picture lets the touch pass to the views beneath.
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // The delete handle is tested before the resize handle, so where the two overlap
                // on a tiny picture, delete wins.
                if (inEdit && onHandle(x, y, p[0], p[1])) {
                    mode = NONE;
                    if (listener != null) listener.onDelete();
                    return true;
                }
                if (inEdit && onHandle(x, y, p[4], p[5])) {
                    // Scale and rotate about the picture's centre, measured from the finger.
                    mode = RESIZE;
                    savedMatrix.set(matrix);
                    // The midpoint of the diagonal from corner 0 to corner 2 is the picture's
                    // centre, whatever the rotation.
                    pivotX = (p[0] + p[4]) / 2;
                    pivotY = (p[1] + p[5]) / 2;
                    startDist = (float) Math.hypot(x - pivotX, y - pivotY);
                    startAngle = angle(pivotX, pivotY, x, y);
                    return true;
                }
                // Returning false for a touch outside the picture lets a sticker or view beneath
                // receive it.
                if (!isInside(x, y)) return false;
                if (listener != null) {
                    // onActivate is sent only to a sticker not already in edit; bring-to-front is
                    // sent on every touch inside.
                    if (!inEdit) listener.onActivate(this);
                    listener.onBringToFront(this);
                }
                mode = DRAG;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only if the first touch was accepted; a pinch
                // also replaces a resize.
                if (mode != NONE && event.getPointerCount() >= 2) {
                    mode = PINCH;
                    savedMatrix.set(matrix);
                    pivotX = (event.getX(0) + event.getX(1)) / 2;
                    pivotY = (event.getY(0) + event.getY(1)) / 2;
                    startDist = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    // Measured from finger 0 to finger 1, so turning the two fingers turns the
                    // picture by the same angle.
                    startAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Dragging adds only the change since the last event, so the picture keeps its
                    // offset from the finger.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == RESIZE && startDist > 0) {
                    // If the finger started 100 px from the centre and is now 150 px away, scale
                    // is 1.5; the rotation is the change in the finger's angle around the centre.
                    float scale = (float) Math.hypot(x - pivotX, y - pivotY) / startDist;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, pivotX, pivotY);
                    matrix.postRotate(angle(pivotX, pivotY, x, y) - startAngle, pivotX, pivotY);
                } else if (mode == PINCH && event.getPointerCount() >= 2 && startDist > 0) {
                    float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
                    float scale = (float) Math.hypot(x1 - x0, y1 - y0) / startDist;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, pivotX, pivotY);
                    matrix.postRotate(angle(x0, y0, x1, y1) - startAngle, pivotX, pivotY);
                    // After scaling and rotating about the starting midpoint, the picture is moved
                    // with the fingers' current midpoint, so pinching also pans.
                    matrix.postTranslate((x0 + x1) / 2 - pivotX, (y0 + y1) / 2 - pivotY);
                }
                // Redrawn on every move, including moves in NONE mode.
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any finger lifting ends the gesture; a finger left down does not resume dragging
                // until a new touch starts.
                mode = NONE;
                return true;
        }
        // Other action types are consumed only while a gesture is in progress.
        return mode != NONE;
    }
}
