/*
 * Multiplies every channel by the gain 2^exposure with no offset, clamped to 0..255: exposure 1
 * doubles 100 to 200, and −1 halves it to 50.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Exposure in stops: each channel times 2^exposure; 0 leaves the image as it is.
 */
public class GPUImageExposureFilter extends GPUImageFilter {

    private float exposure;

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    @Override
    protected void onFilter(int[] pixels, int width, int height) {
        // The gain is computed on every run, so a new exposure takes effect at the next render.
        float gain = (float) Math.pow(2, exposure);
        applyMatrix(pixels, scaleMatrix(gain, gain, gain, 0));
    }
}
