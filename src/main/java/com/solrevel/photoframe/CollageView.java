/*
 * An image view with no behaviour of its own; its two constructors pass the attributes and default
 * style straight to the parent class, as layout inflation needs.
 */
package com.solrevel.photoframe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The frame editor's photo view, declared in activity_main (ivPhto).
 */
public class CollageView extends AppCompatImageView {
    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
