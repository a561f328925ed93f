/*
 * Checks that renderCropped keeps a 2000x1000 image's 2:1 aspect while capping the longer side at
 * the requested limit, and that a nonzero delta warps the picture. The view is laid out at 500x250
 * first, the same 2:1 shape as the image.
 */
package com.miribex.potogrid.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AngleAdjustViewTest {

    @Test
    public void renderCroppedWarpsAndCapsTheLongerSide() {
        Bitmap source = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        AngleAdjustView view = new AngleAdjustView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(source);
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 500, 250);

        view.setDelta(0f);
        // With delta 0 nothing is warped: 2000x1000 capped at 1000 gives 1000x500, red throughout.
        Bitmap flat = view.renderCropped(1000);
        assertEquals(1000, flat.getWidth());
        assertEquals(500, flat.getHeight());
        assertEquals(Color.RED, flat.getPixel(2, 2));

        // Mode 0 with a positive delta pulls the right edge in at the top, leaving white there.
        view.setDelta(0.3f);
        Bitmap warped = view.renderCropped(1000);
        // (997, 2) sits at the top-right corner, which the warp pulls in, while (2, 250) on the
        // left edge at mid height is still red.
        assertEquals(Color.WHITE, warped.getPixel(997, 2));
        assertEquals(Color.RED, warped.getPixel(2, 250));
    }
}
