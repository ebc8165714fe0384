// Stand-in for the collage-views MultiTouchListener: a small working replacement written from this app's callers.
package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the touched view; two fingers also pinch-zoom and rotate it. Finger positions
 * are mapped through the view's own matrix, so they are measured in the parent's frame and do not
 * move when the view itself moves (no jitter). The baseline is reset whenever a finger goes down
 * or up, so the view does not jump.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10f;

    private int prevCount;
    private float prevX, prevY, prevSpan;
    private double prevAngle;

    public MultiTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            prevCount = 0;
            return true;
        }
        // The finger being lifted no longer counts.
        float[] pts = toParent(view, event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        int count = pts.length / 2;
        if (action == MotionEvent.ACTION_MOVE && count > 0 && count == prevCount) {
            float[] focus = focus(pts);
            view.setTranslationX(view.getTranslationX() + focus[0] - prevX);
            view.setTranslationY(view.getTranslationY() + focus[1] - prevY);
            if (count >= 2) {
                float span = span(pts);
                if (prevSpan > 0 && span > 0) {
                    float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * span / prevSpan));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                view.setRotation(view.getRotation() + (float) Math.toDegrees(angle(pts) - prevAngle));
            }
        }
        remember(pts);
        return true;
    }

    /** Positions of the fingers (all but {@code skip}) in the parent's frame, minus the view's left/top. */
    private static float[] toParent(View view, MotionEvent event, int skip) {
        int n = event.getPointerCount() - (skip >= 0 ? 1 : 0);
        float[] pts = new float[2 * n];
        for (int i = 0, j = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            pts[j++] = event.getX(i);
            pts[j++] = event.getY(i);
        }
        view.getMatrix().mapPoints(pts);
        return pts;
    }

    private void remember(float[] pts) {
        prevCount = pts.length / 2;
        if (prevCount == 0) return;
        float[] focus = focus(pts);
        prevX = focus[0];
        prevY = focus[1];
        if (prevCount >= 2) {
            prevSpan = span(pts);
            prevAngle = angle(pts);
        }
    }

    /** The single finger, or the midpoint of the first two. */
    private static float[] focus(float[] pts) {
        if (pts.length < 4) return new float[]{pts[0], pts[1]};
        return new float[]{(pts[0] + pts[2]) / 2f, (pts[1] + pts[3]) / 2f};
    }

    private static float span(float[] pts) {
        return (float) Math.hypot(pts[2] - pts[0], pts[3] - pts[1]);
    }

    private static double angle(float[] pts) {
        return Math.atan2(pts[3] - pts[1], pts[2] - pts[0]);
    }
}
