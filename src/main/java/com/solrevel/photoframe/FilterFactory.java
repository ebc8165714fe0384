/*
 * Maps each FilterType constant to a newly built GPUImage filter with fixed settings. createFilter
 * is the single entry point: its switch returns a new instance on each call, so two callers never
 * get the same filter object. Only the lookup case uses the Context, decoding a drawable as the
 * filter's colour table.
 */
package com.solrevel.photoframe;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.solrevel.christmasphotoframe.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Builds the GPUImage filter behind each effect button, each set so that it visibly changes a
 * picture.
 */
public class FilterFactory {
    /**
     * One constant per effect; each one needs its own case in createFilter, or it falls through to
     * the plain pass-through filter at the end.
     */
    public enum FilterType {
        LOOKUP_AMATORKA, COLOR_BALANCE, CONTRAST, EMBOSS, EXPOSURE, FALSE_COLOR, GAMMA, HAZE,
        HIGHLIGHT_SHADOW, HUE, KUWAHARA, MONOCHROME, POSTERIZE, SATURATION, SEPIA, SHARPEN,
        TONE_CURVE, VIGNETTE
    }

    /**
     * A null type throws NullPointerException at the switch, since switching on an enum reads its
     * ordinal.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // The lookup image is decoded from resources on every call, so each lookup filter
                // holds its own bitmap.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return lookup;
            case COLOR_BALANCE:
                // Warm midtones: more red, less blue.
                GPUImageColorBalanceFilter balance = new GPUImageColorBalanceFilter();
                // Only the midtones are set; shadows and highlights keep the filter's default
                // values.
                balance.setMidtones(new float[]{0.3f, 0.0f, -0.3f});
                return balance;
            case CONTRAST:
                // The argument is the contrast factor; 2.0 makes tones spread further from the
                // middle.
                return new GPUImageContrastFilter(2.0f);
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter(1.0f);
            case FALSE_COLOR:
                return new GPUImageFalseColorFilter();
            case GAMMA:
                return new GPUImageGammaFilter(2.0f);
            case HAZE:
                // The arguments are the haze distance, 0.2, and the slope, 0.0.
                return new GPUImageHazeFilter(0.2f, 0.0f);
            case HIGHLIGHT_SHADOW:
                // The arguments are the shadow amount and the highlight amount, both 0.5.
                return new GPUImageHighlightShadowFilter(0.5f, 0.5f);
            case HUE:
                return new GPUImageHueFilter(90.0f);
            case KUWAHARA:
                // Radius of 3 pixels; the work per pixel grows with the radius, so larger values
                // slow the preview.
                return new GPUImageKuwaharaFilter(3);
            case MONOCHROME:
                GPUImageMonochromeFilter monochrome = new GPUImageMonochromeFilter();
                monochrome.setIntensity(1.0f);
                return monochrome;
            case POSTERIZE:
                // Four colour levels per channel.
                return new GPUImagePosterizeFilter(4);
            case SATURATION:
                return new GPUImageSaturationFilter(2.0f);
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter(2.0f);
            case TONE_CURVE:
                // An S-curve: darker shadows, brighter highlights.
                GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
                // Each point is an (input, output) pair between 0 and 1; keeping (0,0), (0.5,0.5)
                // and (1,1) fixed leaves black, middle grey and white unchanged while the other
                // two points bend the curve.
                curve.setRgbCompositeControlPoints(new PointF[]{new PointF(0.0f, 0.0f), new PointF(0.25f, 0.15f),
                        new PointF(0.5f, 0.5f), new PointF(0.75f, 0.85f), new PointF(1.0f, 1.0f)});
                return curve;
            case VIGNETTE:
                // The centre (0.5, 0.5) is the middle of the picture in texture coordinates, the
                // colour is black, and the darkening starts at 0.3 and is complete at 0.75.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            default:
                // All current constants have a case above, so this pass-through filter is reached
                // only by a constant that lacks one.
                return new GPUImageFilter();
        }
    }
}
