/*
 * A static table holds six adjust values per filter type, filled once when the class loads.
 * createFilter turns one row into a new GPUImageFilterGroup that holds only the adjustments that
 * differ from their neutral value. A type with no row falls back to a plain no-op filter. Every
 * call builds new filter objects, so callers never share a group.
 */
package org.cyvirix.instafilter;

import static org.cyvirix.lib.filter.gpu.GPUFilterType.*;

import android.content.Context;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageExposureFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilterGroup;
import org.cyvirix.lib.filter.gpu.normal.GPUImageNoFilter;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Builds the filter of each GPUFilterType: no filter, or a group of adjust filters.
 */
public class FilterFactory {

    /** Per type: exposure, brightness, contrast, saturation, warmth (tint), sharpness. */
    private static final Map<GPUFilterType, float[]> RULES = new EnumMap<>(GPUFilterType.class);

    /**
     * The array is stored as passed. Each call must give six values in the column order above,
     * because createFilter reads indexes 0 to 5.
     */
    private static void rule(GPUFilterType type, float... values) {
        RULES.put(type, values);
    }

    static {
        // The neutral value is 0 for exposure, brightness, warmth and sharpness, and 1 for
        // contrast and saturation; a neutral value adds no filter. Example: SCENE_F_DARKEN yields
        // exposure 0.3, saturation 1.1 and warmth -20, and nothing else.
        rule(SCENE_F_DARKEN, 0.3f, 0, 1, 1.1f, -20, 0);
        rule(SCENE_F_CLOUDY, 0, 0, 1.1f, 1.15f, 30, 0);
        rule(SCENE_F_BACKLIT, 0.4f, 0.1f, 0.85f, 1, 0, 0);
        rule(SCENE_F_FLASH, -0.2f, 0, 0.9f, 1, 10, 0);
        rule(SCENE_F_LANDSCAPE, 0, 0, 1.15f, 1.35f, 0, 0.5f);
        rule(SCENE_F_NIGHT, 0.6f, 0, 1.2f, 0.9f, -10, 0);
        rule(SCENE_F_SUNSET, 0, 0, 1.05f, 1.25f, 60, 0);
        rule(SCENE_F_FOOD, 0, 0.05f, 1, 1.3f, 20, 0.3f);
        rule(SCENE_F_SANDSNOW, 0.3f, 0, 1.1f, 1, -15, 0);
        rule(SCENE_F_FLUORESCENT, 0, 0.03f, 1, 0.95f, 25, 0);
        rule(CLASSIC_1, 0, 0, 1.2f, 1.1f, 0, 0);
        rule(CLASSIC_2, 0, 0.05f, 1.1f, 1, 15, 0);
        // Saturation 0 is not the neutral value, so CLASSIC_3 and CLASSIC_4 both get a saturation
        // filter built with 0.
        rule(CLASSIC_3, 0, 0, 1.15f, 0, 0, 0);
        rule(CLASSIC_4, 0, 0, 0.95f, 0, 60, 0);
        rule(VCS_1, 0, 0, 1, 1.2f, -30, 0);
        rule(VCS_2, 0, 0.05f, 1, 1.1f, 40, 0);
        rule(VCS_3, 0.2f, 0, 1, 0.8f, -10, 0);
        rule(VCS_4, 0, 0, 1.3f, 1.3f, 0, 0);
        rule(LOMO_1, 0, 0, 1.4f, 1.3f, 0, 0);
        rule(LOMO_2, -0.1f, 0, 1.3f, 1, 30, 0);
        rule(LOMO_3, 0, 0, 1.35f, 1, -35, 0);
        rule(LOMO_4, 0, -0.05f, 1.5f, 0.6f, 0, 0);
        rule(PURE_1, 0, 0.1f, 0.9f, 1, 0, 0);
        rule(PURE_2, 0, 0.08f, 1, 0.85f, 10, 0);
        rule(PURE_3, 0.25f, 0, 0.85f, 1, -8, 0);
        rule(PURE_4, 0, 0.12f, 1, 1.1f, 20, 0);
        rule(FILM_1, 0, 0, 0.9f, 0.8f, 20, 0);
        rule(FILM_2, 0, 0, 1.1f, 0.7f, -20, 0);
        rule(FILM_3, 0, -0.05f, 1.2f, 0.85f, 0, 0.4f);
        rule(FILM_4, -0.15f, 0, 1.05f, 0.75f, 35, 0);
        rule(RETRO_1, 0, 0.1f, 0.7f, 0.7f, 0, 0);
        rule(RETRO_2, 0, 0.08f, 0.75f, 0.8f, 45, 0);
        rule(RETRO_3, 0, 0.06f, 0.8f, 0.7f, -30, 0);
        rule(RETRO_4, 0, 0.15f, 0.6f, 0.5f, 20, 0);
    }

    /** A new filter for the type: GPUImageNoFilter for NOFILTER, otherwise a GPUImageFilterGroup. */
    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        // A type never passed to rule gives null here.
        float[] r = RULES.get(type);
        if (r == null) {
            return new GPUImageNoFilter();
        }
        // Filters join the group in column order: exposure first, sharpness last.
        GPUImageFilterGroup group = new GPUImageFilterGroup(new LinkedList<GPUImageFilter>());
        if (r[0] != 0) {
            group.addFilter(new GPUImageExposureFilter(r[0]));
        }
        if (r[1] != 0) {
            group.addFilter(new GPUImageBrightnessFilter(r[1]));
        }
        // Exact float comparison holds here because each value is a literal from the table, not
        // the result of arithmetic.
        if (r[2] != 1) {
            group.addFilter(new GPUImageContrastFilter(r[2]));
        }
        if (r[3] != 1) {
            group.addFilter(new GPUImageSaturationFilter(r[3]));
        }
        if (r[4] != 0) {
            // The first argument is fixed at 5000 for every type; only the row's warmth value
            // varies.
            group.addFilter(new GPUImageWhiteBalanceFilter(5000f, r[4]));
        }
        if (r[5] != 0) {
            group.addFilter(new GPUImageSharpenFilter(r[5]));
        }
        // A row whose values are all neutral still returns an empty group, not GPUImageNoFilter.
        return group;
    }
}
