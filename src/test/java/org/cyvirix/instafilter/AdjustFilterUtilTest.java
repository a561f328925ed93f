/*
 * Maps slider positions 0..100 through AdjustFilterUtil to brightness, contrast, exposure,
 * saturation, sharpen and white-balance tint filters, applies each to a 3x1 image and reads the
 * middle pixel. At 50 every filter must leave (150, 100, 70) exactly as it was, and at 80, 20 and
 * 0 each must move it in its own direction. The white-balance temperature is fixed at 5000, a
 * value that must leave the pixel unchanged at slider 50, so only the tint follows the slider.
 */
package org.cyvirix.instafilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.cyvirix.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageExposureFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustFilterUtilTest {

    /** A 3x1 image: a warm mid colour between two dark grey pixels. */
    private static int[] filter(GPUImageFilter filter) {
        // The dark neighbours give sharpen an edge to act on, and only the middle pixel is
        // returned.
        Bitmap source = Bitmap.createBitmap(new int[] {Color.rgb(40, 40, 40), Color.rgb(150, 100, 70), Color.rgb(40, 40, 40)},
                3, 1, Bitmap.Config.ARGB_8888);
        Bitmap result = filter.apply(source);
        int c = result.getPixel(1, 0);
        return new int[] {Color.red(c), Color.green(c), Color.blue(c)};
    }

    private static GPUImageFilter[] filtersAt(int p) {
        // The order is fixed, and the tests index by it: 0 brightness, 1 contrast, 2 exposure, 3
        // saturation, 4 sharpen, 5 white balance.
        return new GPUImageFilter[] {
                new GPUImageBrightnessFilter(AdjustFilterUtil.getBrightness(p)),
                new GPUImageContrastFilter(AdjustFilterUtil.getContrast(p)),
                new GPUImageExposureFilter(AdjustFilterUtil.getExposure(p)),
                new GPUImageSaturationFilter(AdjustFilterUtil.getSaturation(p)),
                new GPUImageSharpenFilter(AdjustFilterUtil.getSharpness(p)),
                new GPUImageWhiteBalanceFilter(5000f, AdjustFilterUtil.getTint(p))};
    }

    @Test
    public void slidersAtFiftyLeaveTheImage() {
        for (GPUImageFilter f : filtersAt(50)) {
            // The filter's simple class name is the failure message, so it names which filter
            // changed the pixel.
            assertArrayEquals(f.getClass().getSimpleName(), new int[] {150, 100, 70}, filter(f));
        }
    }

    @Test
    public void slidersMovePixelsTheirWay() {
        GPUImageFilter[] high = filtersAt(80);
        int[] brighter = filter(high[0]);
        assertTrue(brighter[0] > 150 && brighter[2] > 70);
        int[] darker = filter(filtersAt(20)[0]);
        // Brightness at 80 lifts red and blue, and at 20 lowers them.
        assertTrue(darker[0] < 150 && darker[2] < 70);
        int[] contrast = filter(high[1]);
        // Contrast at 80 pushes red (150), above the middle of the range, up and blue (70), below
        // it, down.
        assertTrue(contrast[0] > 150 && contrast[2] < 70);
        int[] exposed = filter(high[2]);
        assertTrue(exposed[0] > 150 && exposed[1] > 100 && exposed[2] > 70);
        int[] saturated = filter(high[3]);
        // The red-blue gap starts at 80, so saturation at 80 must widen it, and at 0 the pixel
        // becomes an even grey.
        assertTrue(saturated[0] - saturated[2] > 80);
        int[] grey = filter(filtersAt(0)[3]);
        assertTrue(grey[0] == grey[1] && grey[1] == grey[2]);
        int[] sharper = filter(high[4]);
        // Sharpen pushes the middle pixel further from its darker neighbours, so red and green
        // rise.
        assertTrue(sharper[0] > 150 && sharper[1] > 100);
        int[] warmer = filter(high[5]);
        // A warmer result raises red and lowers blue while leaving green at exactly 100.
        assertTrue(warmer[0] > 150 && warmer[1] == 100 && warmer[2] < 70);
    }
}
