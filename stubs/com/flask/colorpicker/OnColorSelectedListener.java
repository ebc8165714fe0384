// Stand-in for the color picker's OnColorSelectedListener: a small working replacement written from this app's callers.
package com.flask.colorpicker;

/** Told each time a colour is tapped. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
