// Stand-in for the color picker's ColorPickerClickListener: a small working replacement written from this app's callers.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Told the chosen colour when the positive button is pressed. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
