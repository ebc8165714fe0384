// Stand-in for the color picker's ColorPickerView: a small working replacement written from this app's callers.
package com.flask.colorpicker;

/** Holds the wheel styles callers can ask for; the swatch dialog draws both the same way. */
public class ColorPickerView {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }
}
