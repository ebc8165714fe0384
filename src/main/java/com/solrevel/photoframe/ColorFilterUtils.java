/*
 * Builds brightness filters by adding one clamped offset to the red, green and blue channels
 * through a color matrix, leaving alpha unchanged.
 */
package com.solrevel.photoframe;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterUtils {
    protected static float clamp(float value, float max) {
        return Math.min(max, Math.max(-max, value));
    }

    public static ColorFilter createBrightnessFilter(int level) {
        ColorMatrix cm = new ColorMatrix();
        applyBrightness(cm, level);
        return new ColorMatrixColorFilter(cm);
    }

    public static void applyBrightness(ColorMatrix cm, float brightness) {
        float b = clamp(brightness, 100.0f);
        if (b != 0.0f) {
            // Example: a level of 150 clamps to 100, so a red of 120 becomes 220; a level of zero
            // skips the concat.
            cm.postConcat(new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, b, 0.0f, 1.0f, 0.0f, 0.0f, b, 0.0f, 0.0f, 1.0f, 0.0f, b, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f}));
        }
    }
}
