/*
 * Each slider position becomes a filter value through linear maps centred on 50, so position 50
 * always gives the filter's neutral value (offset 0 or factor 1).
 */
package org.cyvirix.instafilter;

/**
 * Maps the adjust sliders (0..100, 50 neutral) to the adjust filters' values.
 */
public class AdjustFilterUtil {

    /** -2..2 for GPUImageSharpenFilter. */
    public static float getSharpness(int progress) {
        return (progress - 50) / 25f;
    }

    /** -100..100 (cold..warm) for GPUImageWhiteBalanceFilter. */
    public static float getTint(int progress) {
        return (progress - 50) * 2f;
    }

    /** -1..1 stops for GPUImageExposureFilter. */
    public static float getExposure(int progress) {
        return (progress - 50) / 50f;
    }

    /** -0.5..0.5 for GPUImageBrightnessFilter. */
    public static float getBrightness(int progress) {
        return (progress - 50) / 100f;
    }

    /** 0.5..2 for GPUImageContrastFilter. */
    public static float getContrast(int progress) {
        // Two slopes meet at 50: 0 gives 0.5, 50 gives 1, 75 gives 1.5 and 100 gives 2.
        return progress <= 50 ? 0.5f + progress / 100f : 1f + (progress - 50) / 50f;
    }

    /** 0..2 for GPUImageSaturationFilter. */
    public static float getSaturation(int progress) {
        return progress / 50f;
    }
}
