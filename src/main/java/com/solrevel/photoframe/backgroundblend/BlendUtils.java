package com.solrevel.photoframe.backgroundblend;

import android.graphics.Bitmap;

/**
 * Bitmap maths for the blend layers: fitting a picture into a box, and the soft-edged overlay
 * with which a photo blends into the background.
 */
public class BlendUtils {

    /**
     * The bitmap scaled to fit inside width x height, keeping its aspect ratio
     * (2000x1000 into 1080x1080 gives 1080x540).
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio makes both sides fit.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // At least 1, so that a very thin picture does not round to a zero size, which
        // createScaledBitmap rejects.
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * The bitmap scaled to width x height, its edges fading to transparent: alpha 0 at the edge,
     * rising linearly to fully opaque at size pixels in, on every side.
     */
    public static Bitmap createOverlayBitmap(Bitmap bitmap, int size, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] fadeX = edgeFactors(width, size);
        float[] fadeY = edgeFactors(height, size);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The nearer edge decides, so corners fade on both axes.
                float factor = Math.min(fadeX[x], fadeY[y]);
                // Interior pixels keep their colour and alpha unchanged.
                if (factor >= 1f) continue;
                int i = y * width + x;
                // The unsigned shift reads alpha as 0 to 255. Alpha 255 at factor 0.5 gives 128.
                int alpha = Math.round((pixels[i] >>> 24) * factor);
                // Only the alpha byte changes; red, green and blue are kept.
                pixels[i] = (alpha << 24) | (pixels[i] & 0x00FFFFFF);
            }
        }
        // ARGB_8888 keeps the new alpha whatever the source config was.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** For each position along a side of the given length: min(1, distance to the nearer end / size). */
    private static float[] edgeFactors(int length, int size) {
        float[] factors = new float[length];
        for (int i = 0; i < length; i++) {
            // Length 5 with size 2 gives 0, 0.5, 1, 0.5, 0. With size 0 the end pixels get 0/0
            // (NaN), which rounds to alpha 0, and every other pixel stays opaque.
            factors[i] = Math.min(1f, Math.min(i, length - 1 - i) / (float) size);
        }
        return factors;
    }
}
