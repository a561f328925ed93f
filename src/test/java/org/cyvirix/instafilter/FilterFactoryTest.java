/*
 * Renders a fixed 2x2 bitmap through filters from FilterFactory and FilterHelper and compares the
 * pixel arrays. The SCENE_F_NIGHT filter is a filter group and changes the pixels differently from
 * LOMO_1, NOFILTER returns the source pixels exactly, and every GPUFilterType must give its own
 * distinct result.
 */
package org.cyvirix.instafilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilterGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FilterFactoryTest {

    /**
     * Row-major order: two colours on the top row, a mid grey and a near-black below.
     */
    private static final int[] SOURCE = {Color.rgb(200, 120, 60), Color.rgb(40, 90, 160), Color.rgb(128, 128, 128), Color.rgb(20, 20, 20)};

    private static int[] render(GPUImageFilter filter) {
        Bitmap result = filter.apply(Bitmap.createBitmap(SOURCE, 2, 2, Bitmap.Config.ARGB_8888));
        int[] pixels = new int[4];
        // A stride of 2 reads the pixels in the same row-major order as SOURCE, so the arrays
        // compare directly.
        result.getPixels(pixels, 0, 2, 0, 0, 2, 2);
        return pixels;
    }

    @Test
    public void sceneAndGroupFiltersChangeABitmapEachTheirOwnWay() {
        GPUImageFilter scene = FilterFactory.createFilter(RuntimeEnvironment.getApplication(), GPUFilterType.SCENE_F_NIGHT);
        GPUImageFilter lomo = FilterHelper.createFilter(RuntimeEnvironment.getApplication(), GPUFilterType.LOMO_1);
        assertTrue(scene instanceof GPUImageFilterGroup);
        assertFalse(Arrays.equals(SOURCE, render(scene)));
        assertFalse(Arrays.equals(render(scene), render(lomo)));
        assertArrayEquals(SOURCE, render(FilterFactory.createFilter(RuntimeEnvironment.getApplication(), GPUFilterType.NOFILTER)));

        Set<String> results = new HashSet<>();
        // Arrays.toString turns each result into a set key, and the set size equals the type count
        // only if no two types render the same pixels.
        for (GPUFilterType type : GPUFilterType.values()) {
            results.add(Arrays.toString(render(FilterFactory.createFilter(RuntimeEnvironment.getApplication(), type))));
        }
        assertEquals(GPUFilterType.values().length, results.size());
    }
}
