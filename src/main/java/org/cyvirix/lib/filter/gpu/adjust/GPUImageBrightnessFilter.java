/*
 * Adds brightness times 255 to each colour channel through the base colour matrix, clamped to
 * 0..255 with alpha untouched; at 0.5 a channel of 100 becomes 227.5, which rounds to 228.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Brightness: -1..1 added to each channel, 0 leaves the image as it is.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {

    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void onFilter(int[] pixels, int width, int height) {
        applyMatrix(pixels, scaleMatrix(1, 1, 1, brightness * 255));
    }
}
