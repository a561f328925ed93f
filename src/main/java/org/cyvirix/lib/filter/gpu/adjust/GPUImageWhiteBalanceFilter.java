/*
 * Folds temperature and tint into one warmth value, then scales red by 1 + 0.2 × warmth and blue
 * by 1 − 0.2 × warmth, leaving green and alpha untouched.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * White balance between cold and warm: a temperature in kelvin (5000 neutral, higher is warmer)
 * and a tint of -100..100 (0 neutral, above 0 warmer), the form of the cold/warm slider.
 * Warmer raises red and lowers blue.
 */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    private final float temperature;
    private float tint;

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }

    public void setTint(float tint) {
        this.tint = tint;
    }

    @Override
    protected void onFilter(int[] pixels, int width, int height) {
        // 5000 K with tint 0 gives warmth 0, the identity; 7000 K gives warmth 1, so red × 1.2 and
        // blue × 0.8; tint 100 adds another 1.
        float warmth = (temperature - 5000f) / 2000f + tint / 100f;
        applyMatrix(pixels, scaleMatrix(1 + 0.2f * warmth, 1, 1 - 0.2f * warmth, 0));
    }
}
