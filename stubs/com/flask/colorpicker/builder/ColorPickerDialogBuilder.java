// Stand-in for the color picker's ColorPickerDialogBuilder: a small working replacement written from this app's callers.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builds a dialog showing {@code density} colour swatches spread evenly around the hue circle,
 * six to a row. A tap selects a swatch (it gets a dark border); the positive button reports the
 * selected colour, which is the initial colour until a swatch is tapped.
 */
public class ColorPickerDialogBuilder {
    private static final int COLUMNS = 6;

    private final Context context;
    private String title;
    private int selectedColor;
    private int density = 12;
    private OnColorSelectedListener onColorSelectedListener;
    private CharSequence positiveText;
    private ColorPickerClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.selectedColor = initialColor;
        return this;
    }

    /** Both wheel types are shown as the same swatches. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = Math.max(1, density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        final float dp = context.getResources().getDisplayMetrics().density;
        final LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (16 * dp));
        final View[] swatches = new View[density];
        LinearLayout row = null;
        for (int i = 0; i < density; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                grid.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * dp)));
            }
            // Swatch i gets hue 360 × i / density at full saturation and brightness, so a density
            // of 12 gives hues 0, 30, …, 330 in two rows of six. The library instead draws a
            // colour wheel, where density sets how many rings of dots it has.
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            final View swatch = new View(context);
            swatch.setTag(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
            row.addView(swatch, params);
            swatches[i] = swatch;
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    markSelected(swatches, dp);
                    if (onColorSelectedListener != null) onColorSelectedListener.onColorSelected(color);
                }
            });
        }
        markSelected(swatches, dp);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(grid);
        if (title != null) builder.setTitle(title);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) positiveListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
                }
            });
        }
        if (negativeText != null) builder.setNegativeButton(negativeText, negativeListener);
        return builder.create();
    }

    /** Gives every swatch its colour, with a border on the one matching the selected colour. */
    private void markSelected(View[] swatches, float dp) {
        for (View swatch : swatches) {
            int color = (Integer) swatch.getTag();
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            if (color == selectedColor) background.setStroke((int) (3 * dp), Color.DKGRAY);
            swatch.setBackground(background);
        }
    }
}
