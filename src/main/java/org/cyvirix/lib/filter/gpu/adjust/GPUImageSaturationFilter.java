/*
 * Mixes each pixel with its luminance (weights 0.2125, 0.7154, 0.0721) in one colour matrix: each
 * output channel is the luminance weighted by 1 − saturation plus the channel times saturation.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Saturation: 0 (grey) .. 2, each colour moved from its luminance; 1 leaves the image as it is.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {

    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void onFilter(int[] pixels, int width, int height) {
        float s = saturation;
        float r = 0.2125f * (1 - s);
        float g = 0.7154f * (1 - s);
        float b = 0.0721f * (1 - s);
        // Every row sums to 1 for any saturation because the weights sum to 1, so a grey pixel
        // stays grey; at 0 all three rows equal the luminance.
        applyMatrix(pixels, new float[] {r + s, g, b, 0, r, g + s, b, 0, r, g, b + s, 0});
    }
}
