/*
 * Checks GPUImageView's geometry by comparing row-major pixel arrays. A 2x1 red and blue image
 * turned a quarter and flipped comes out 1x2 in a known order. An offscreen render through
 * GPUImageRenderer and PixelBuffer, set up with the opposite turn and a vertical flip, must match
 * what the view returns.
 */
package org.cyvirix.lib.filter.gpu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.cyvirix.lib.filter.gpu.core.GPUImage;
import org.cyvirix.lib.filter.gpu.core.GPUImageRenderer;
import org.cyvirix.lib.filter.gpu.normal.GPUImageNoFilter;
import org.cyvirix.lib.filter.gpu.util.PixelBuffer;
import org.cyvirix.lib.filter.gpu.util.Rotation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPUImageViewTest {

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Reads the whole bitmap row by row with the width as stride.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void quarterTurnThenHorizontalFlipRendersTwoByOneAsOneByTwo() {
        GPUImageView view = new GPUImageView(RuntimeEnvironment.getApplication());
        view.setImage(Bitmap.createBitmap(new int[] {Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888));
        view.setFilter(new GPUImageNoFilter());
        // Both flip flags are false here, and the flips are then set one at a time.
        view.setRotation(Rotation.ROTATION_90, false, false);
        view.setFlipHorizontally(true);
        Bitmap shown = view.getBitmap();
        assertEquals(1, shown.getWidth());
        assertEquals(2, shown.getHeight());
        // For a 1x2 result the array is top then bottom, so red sits above blue.
        assertArrayEquals(new int[] {Color.RED, Color.BLUE}, pixels(shown));

        // With a vertical flip as well, the turned picture is upside down.
        view.setFlipVertically(true);
        // The added vertical flip swaps the two pixels.
        assertArrayEquals(new int[] {Color.BLUE, Color.RED}, pixels(view.getBitmap()));
    }

    @Test
    public void offscreenRenderAsSquareActivityDoesGivesThePictureShown() {
        Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 6; i++) {
            // Pixel i sits at (i % 3, i / 3) and each gets its own red-green mix, so any wrong
            // turn or flip changes the array.
            image.setPixel(i % 3, i / 3, Color.rgb(40 * i, 255 - 40 * i, 0));
        }
        GPUImageView view = new GPUImageView(RuntimeEnvironment.getApplication());
        view.setImage(image);
        view.setRotation(Rotation.ROTATION_90, false, false);

        // SquareActivity renders at the opposite turn, flipped vertically, into a swapped buffer.
        GPUImageRenderer renderer = new GPUImageRenderer(view.getFilter());
        // A turn of 270 with a vertical flip is paired with the view's 90 and compared against it.
        renderer.setRotation(Rotation.ROTATION_270, false, true);
        renderer.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        // The 3x2 image turned a quarter is 2 wide and 3 tall.
        PixelBuffer buffer = new PixelBuffer(2, 3);
        buffer.setRenderer(renderer);
        renderer.setImageBitmap(view.getImage(), false);
        // Whole arrays are compared, so the size and every pixel must match.
        assertArrayEquals(pixels(view.getBitmap()), pixels(buffer.getBitmap()));
    }
}
