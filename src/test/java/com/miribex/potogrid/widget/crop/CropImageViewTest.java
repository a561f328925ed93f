/*
 * Loads a 600x400 blue image with one red pixel at (299, 0) into a 300x300 CropImageView, sets a
 * 1:1 ratio and reads crops whose sizes are in source pixels. The view shows the image at half
 * scale, 300x200 centred vertically. The first frame is the largest centred square, 400x400 from x
 * 100, which is 50..250 on screen. A corner drag shrinks the frame while keeping it square, and an
 * inside drag stops at the image's edge.
 */
package com.miribex.potogrid.widget.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    @Test
    public void theFrameStartsCentredAndIsMovedAndResizedWithinTheImageKeepingItsRatio() {
        Bitmap source = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        source.setPixel(299, 0, Color.RED);
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        view.setDrawable(new BitmapDrawable(view.getResources(), source), 0, 0);
        // Layout without measure is enough to fit the image at half scale.
        view.layout(0, 0, 300, 300);

        view.setFloatRationWH(1f);
        Bitmap square = view.getCropImage();
        assertSize(400, 400, square);
        // The square starts at x 100, so the red pixel at 299 lands at 199 in the crop.
        assertEquals(Color.RED, square.getPixel(199, 0));

        // Dragging the bottom-right corner in shrinks the frame and keeps the ratio; dragging
        // inside moves it, but not past the image.
        drag(view, 250, 250, 200, 200);
        // The corner drag moves in 50 view px, which is 100 source px, so the frame goes from 400
        // to 300.
        assertSize(300, 300, view.getCropImage());
        drag(view, 100, 100, -500, 100);
        Bitmap moved = view.getCropImage();
        assertSize(300, 300, moved);
        // Pulled far left, the frame stops at x 0, so the crop spans 0..300 and the red pixel
        // stays at 299.
        assertEquals(Color.RED, moved.getPixel(299, 0));
    }

    private static void drag(CropImageView view, float x, float y, float toX, float toY) {
        // Down, move and up with time 0, all on the same frame.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // One pixel of slack allows for float rounding when the frame is mapped back to source
        // pixels.
        assertTrue(Math.abs(width - bitmap.getWidth()) <= 1);
        assertTrue(Math.abs(height - bitmap.getHeight()) <= 1);
    }
}
