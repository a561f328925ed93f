/*
 * Places a 20 px blue sticker on a 100 px red image in a 200x200 StickerView and drives it with
 * drags. A touch off the sticker is not consumed, a touch on it moves it, the lower right handle
 * scales it and the upper left handle deletes it. Results come back through listeners into the
 * result and deleted fields. The image is shown at twice its size, so view coordinates halve into
 * result pixels.
 */
package com.miribex.potogrid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the result listener each time getResultBitmap is called.
     */
    private Bitmap result;
    /**
     * Counts calls to the delete listener.
     */
    private int deleted;

    private static Bitmap solid(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static boolean touch(StickerView view, int action, float x, float y) {
        // Down time and event time are both 0, since none of the drags depend on timing.
        return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static boolean drag(StickerView view, float x, float y, float toX, float toY) {
        // Only whether DOWN was consumed is returned; the MOVE and UP results are ignored.
        boolean used = touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        return used;
    }

    @Test
    public void stickersMoveScaleAndDeleteAndAreDrawnOntoTheImage() {
        StickerView view = new StickerView(app);
        // Layout alone, without measure, gives the 200x200 area the 100 px image is fitted into.
        view.layout(0, 0, 200, 200);
        view.setImage(solid(100, Color.RED));
        view.setOnGetResultBitmapListener(bm -> result = bm);
        view.setOnStickerDeleteListener(() -> deleted++);
        // A quarter of the view wide, in the middle: 75..125.
        view.addSticker(solid(20, Color.BLUE));

        // (20, 20) lies outside the sticker, so DOWN is not consumed and the sticker stays put.
        assertFalse(drag(view, 20, 20, 60, 60));
        // A 30 px move to the right puts the sticker at 105..155 by 75..125, with its lower right
        // corner at (155, 125).
        assertTrue(drag(view, 100, 100, 130, 100));
        // The lower right handle scales about the middle: twice as far, twice as big (80..180, 50..150).
        assertTrue(drag(view, 155, 125, 180, 150));
        // result is read on the next line, so the listener has to run before getResultBitmap
        // returns.
        view.getResultBitmap();
        // The result keeps the source image's 100 px width, not the view's 200.
        assertEquals(100, result.getWidth());
        // View spans 80..180 and 50..150 halve to 40..90 and 25..75 in the image, so 42 and 88 are
        // blue while 38 and 92 are red.
        assertEquals(Color.BLUE, result.getPixel(42, 27));
        assertEquals(Color.BLUE, result.getPixel(88, 73));
        assertEquals(Color.RED, result.getPixel(38, 50));
        assertEquals(Color.RED, result.getPixel(92, 50));

        // The upper left handle deletes it.
        assertTrue(drag(view, 80, 50, 80, 50));
        assertEquals(0, view.getStickerCount());
        assertEquals(1, deleted);
        view.getResultBitmap();
        // (60, 50) was inside the sticker and is back to red once the sticker is gone.
        assertEquals(Color.RED, result.getPixel(60, 50));
    }
}
