/*
 * Blurs a 60x10 image, red on the left half and blue on the right, with
 * RenderScriptBlur.blur(bitmap, radius, flag, context). With the flag false a new bitmap comes
 * back and the source is left as it was; with it true the source itself is returned, blurred in
 * place. Pixels far from the seam at x 30 keep their colour, while the seam pixel mixes both
 * sides.
 */
package com.miribex.potogrid.widget.blurandpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderScriptBlurTest {

    @Test
    public void blurMixesAcrossEdgesOnlyAndKeepsTheSourceUnlessAllowed() {
        Bitmap source = Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 10; y++) {
                source.setPixel(x, y, Color.BLUE);
            }
        }
        // At radius 5, x 2 and x 57 lie 28 and 27 pixels from the seam, beyond its reach, so they
        // stay pure.
        Bitmap blurred = RenderScriptBlur.blur(source, 5, false, RuntimeEnvironment.getApplication());
        assertNotSame(source, blurred);
        assertEquals(Color.BLUE, source.getPixel(30, 5));
        assertEquals(Color.RED, blurred.getPixel(2, 5));
        assertEquals(Color.BLUE, blurred.getPixel(57, 5));
        int edge = blurred.getPixel(30, 5);
        // Both channels above 60 at the seam show that red and blue were mixed across it.
        assertTrue(Color.red(edge) > 60 && Color.blue(edge) > 60);

        // Radius 25 is the largest that still returns a bitmap, and the next line shows that the
        // source itself was changed.
        assertSame(source, RenderScriptBlur.blur(source, 25, true, RuntimeEnvironment.getApplication()));
        assertTrue(Color.red(source.getPixel(30, 5)) > 60);
        // A 565 bitmap is blurred in an ARGB_8888 copy; a radius past 25 fails, giving null.
        Bitmap rgb565 = source.copy(Bitmap.Config.RGB_565, true);
        assertEquals(Bitmap.Config.ARGB_8888, RenderScriptBlur.blur(rgb565, 5, true, RuntimeEnvironment.getApplication()).getConfig());
        assertNull(RenderScriptBlur.blur(source, 26, false, RuntimeEnvironment.getApplication()));
    }
}
