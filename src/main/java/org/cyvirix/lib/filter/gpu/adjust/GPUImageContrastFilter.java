/*
 * Scales each channel about the middle grey: the matrix multiplies by contrast and adds 127.5 × (1
 * − contrast), so 127.5 stays fixed; at contrast 2 a channel of 200 becomes 272.5 and clamps to
 * 255.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Contrast: 0..4, each channel's distance from the middle grey scaled by it; 1 leaves the image
 * as it is.
 */
public class GPUImageContrastFilter extends GPUImageFilter {

    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void onFilter(int[] pixels, int width, int height) {
        applyMatrix(pixels, scaleMatrix(contrast, contrast, contrast, 127.5f * (1 - contrast)));
    }
}
