package com.solrevel.photoframe;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the same number of pixels on all four sides of each item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacingItemDecoration(int spacePx) {
        this.space = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Two neighbours each leave space, so with space 8 they sit 16 pixels apart while the
        // outer edges get 8.
        outRect.set(space, space, space, space);
    }
}
