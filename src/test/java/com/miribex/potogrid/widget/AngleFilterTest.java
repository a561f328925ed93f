/*
 * Renders a 21x21 white image with a black row at y 10 through AngleFilter on a GPUImageView and
 * reads single pixels back. At angle 0.5 the row stays flat out to x 18, and at 0.3 it turns
 * clockwise about the centre (0.5, 0.5).
 */
package com.miribex.potogrid.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.filter.gpu.normal.GPUImageNoFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AngleFilterTest {

    @Test
    public void tiltTurnsThePictureClockwiseAroundItsCentre() {
        Bitmap image = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        for (int x = 0; x < 21; x++) {
            image.setPixel(x, 10, Color.BLACK);
        }
        GPUImageView view = new GPUImageView(RuntimeEnvironment.getApplication());
        view.setImage(image);
        view.setFilter(new GPUImageNoFilter());
        AngleFilter filter = new AngleFilter(0.5f, 0.0f, new PointF(0.5f, 0.5f));
        view.setFilter(filter);
        assertEquals(Color.BLACK, view.getBitmap().getPixel(18, 10));

        filter.setAngle(0.3f);
        view.setFilter(filter);
        Bitmap tilted = view.getBitmap();
        // The centre pixel stays black at 0.3, while the line drops to y 12 at x 18 and rises to y
        // 8 at x 2, about two pixels for every eight from the centre.
        assertEquals(Color.BLACK, tilted.getPixel(10, 10));
        assertEquals(Color.WHITE, tilted.getPixel(18, 10));
        assertEquals(Color.BLACK, tilted.getPixel(18, 12));
        assertEquals(Color.BLACK, tilted.getPixel(2, 8));
    }
}
