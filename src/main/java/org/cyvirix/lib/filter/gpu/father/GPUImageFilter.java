/*
 * Base of every filter: apply copies a bitmap's ARGB pixels into an int array, hands the array to
 * run and writes it into a new bitmap. run calls the subclass's onFilter, which rewrites the array
 * in place, then blends each colour channel back toward the input by mix. Subclasses build their
 * work from applyMatrix, scaleMatrix and clamp, which keep the channels within 0..255 and leave
 * alpha unchanged.
 */
package org.cyvirix.lib.filter.gpu.father;

import android.graphics.Bitmap;

/**
 * The base filter. Filters compute on the CPU: each one maps the ARGB pixels of an image in
 * onFilter (the base filter leaves them as they are), and the mix blends the result with the
 * input.
 */
public class GPUImageFilter {

    /**
     * Only values below 1 blend; at 1 or above, run keeps the filter's output as it is.
     */
    private float mix = 1f;

    /** 1 gives the whole filter, 0 the input unchanged. */
    public void setMix(float mix) {
        this.mix = mix;
    }

    /** Releases what the filter holds; the filter can still be used afterwards. */
    public void destroy() {
    }

    /** A new bitmap: the source through this filter. */
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        // The stride equals the width, so pixel (x, y) sits at index y × width + x, the layout
        // onFilter implementations index by.
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        run(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Filters the pixels in place and blends them with the input by the mix. */
    public void run(int[] pixels, int width, int height) {
        // The input is copied only when a blend will need it; at mix 1 no copy is made.
        int[] input = mix < 1f ? pixels.clone() : null;
        onFilter(pixels, width, height);
        if (input != null) {
            for (int i = 0; i < pixels.length; i++) {
                int a = input[i];
                int b = pixels[i];
                // Alpha comes from the filtered pixel; only red, green and blue are blended.
                pixels[i] = (b & 0xFF000000) | mixChannel(a, b, 16) | mixChannel(a, b, 8) | mixChannel(a, b, 0);
            }
        }
    }

    private int mixChannel(int from, int to, int shift) {
        int a = (from >> shift) & 0xFF;
        int b = (to >> shift) & 0xFF;
        // Linear blend: input 100, filtered 200 and mix 0.25 give 125.
        return clamp(a + (b - a) * mix) << shift;
    }

    protected void onFilter(int[] pixels, int width, int height) {
    }

    /**
     * Applies a colour matrix to r, g and b (0..255); alpha stays. The matrix holds three rows
     * of (r, g, b, offset).
     */
    protected static void applyMatrix(int[] pixels, float[] m) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            pixels[i] = (c & 0xFF000000)
                    | clamp(m[0] * r + m[1] * g + m[2] * b + m[3]) << 16
                    | clamp(m[4] * r + m[5] * g + m[6] * b + m[7]) << 8
                    | clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
        }
    }

    /** The matrix that scales each channel and adds the offset. */
    protected static float[] scaleMatrix(float r, float g, float b, float offset) {
        return new float[] {r, 0, 0, offset, 0, g, 0, offset, 0, 0, b, offset};
    }

    protected static int clamp(float value) {
        // Values at or below 0 give 0 and values at or above 255 give 255; in between they round
        // to the nearest integer, so 127.5 becomes 128.
        return value <= 0 ? 0 : value >= 255 ? 255 : Math.round(value);
    }
}
