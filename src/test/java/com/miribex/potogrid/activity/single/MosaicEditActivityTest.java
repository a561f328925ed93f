/*
 * Tests for the mosaic editor. A 200x200 striped picture enters through BitmapHolder.srcBitmap,
 * next to a srcPath extra, and the edit comes back in BitmapHolder.resultBitmap. swipe maps bitmap
 * rows onto the view and drags across them. The tests then compare result pixels with the source:
 * changed on the stroke row and unchanged 15 rows away. thickness measures how wide a stroke is,
 * which lets the tests check brush sizes, the eraser, and undo and redo.
 */
package com.miribex.potogrid.activity.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.mosaic.MosaicCustomView;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.holder.BitmapHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MosaicEditActivityTest {

    /** 200x200 of 2-px stripes, so blur and mosaic change every pixel they cover. */
    static Bitmap stripes() {
        Bitmap src = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Columns switch colour every two pixels: x 0 and 1 take the first colour, x 2 and
                // 3 the second, and so on.
                src.setPixel(x, y, (x / 2) % 2 == 0 ? 0xFF2040C0 : 0xFFF0E020);
            }
        }
        return src;
    }

    private static MosaicEditActivity open(Intent intent) {
        MosaicEditActivity activity = Robolectric.buildActivity(MosaicEditActivity.class, intent).setup().get();
        // Runs any posts queued while the activity was created, so the editor is ready when the
        // test uses it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Drags across the picture along bitmap row y. */
    static void swipe(View view, float y) {
        // Assumes the picture is scaled to fit and centred. For example, in a 400x600 view s is 2,
        // ox is 0 and oy is 100 + 2y.
        float s = Math.min(view.getWidth() / 200f, view.getHeight() / 200f);
        float ox = (view.getWidth() - 200 * s) / 2;
        float oy = (view.getHeight() - 200 * s) / 2 + y * s;
        long t = SystemClock.uptimeMillis();
        // Only a down at bitmap x 10 and an up at x 190 are sent, both on the same row, with no
        // move events between them.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ox + 10 * s, oy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, ox + 190 * s, oy, 0));
    }

    private static int thickness(Bitmap result, Bitmap src, int y) {
        int n = 0;
        // Scans column 100 over up to 30 rows either side of y, clamped to the picture's 0 to 199
        // range, and counts the rows that differ from the source. For y = 15 that covers rows 0 to
        // 44.
        for (int i = Math.max(0, y - 30); i < Math.min(200, y + 30); i++) {
            n += result.getPixel(100, i) != src.getPixel(100, i) ? 1 : 0;
        }
        return n;
    }

    private static Intent withSource() {
        BitmapHolder.srcBitmap = stripes();
        BitmapHolder.resultBitmap = null;
        // Both the path extra and a source bitmap must be present. The last test shows that the
        // screen closes when either is missing.
        return new Intent().putExtra("srcPath", Uri.parse("file:///sdcard/photo.jpg"));
    }

    @Test
    public void eachStylePaintsItsAssetOrModeUnderThePathOnlyAndTheEditorShowsIt() throws Exception {
        SquareFlow flow = new SquareFlow(stripes());
        MosaicEditActivity activity = flow.press(R.id.rb_mosaic, MosaicEditActivity.class);
        MosaicCustomView view = activity.findViewById(R.id.mcv_content);
        AdapterView<?> bar = (AdapterView<?>) activity.findViewById(R.id.hlv_mosaic_style_bar);
        Bitmap src = BitmapHolder.srcBitmap;
        // position -> asset: CUSTOM tiles the paint, BITMAP lays the style picture over
        String[] assets = {null, null, "mosaic/paint_1.png", "mosaic/paint_12.png", "mosaic/style_one.jpg", "mosaic/style_twelve.jpg"};
        // The strokes fall on rows 15, 45 and so on up to 165. Positions 0 and 1 have no asset to
        // compare.
        int[] positions = {0, 1, 2, 13, 14, 25};
        for (int i = 0; i < positions.length; i++) {
            bar.performItemClick(null, positions[i], 0);
            swipe(view, 15 + i * 30);
        }
        activity.findViewById(R.id.iv_ok).performClick();
        Bitmap result = BitmapHolder.resultBitmap;
        for (int i = 0; i < positions.length; i++) {
            int y = 15 + i * 30;
            assertNotEquals(src.getPixel(100, y), result.getPixel(100, y));
            // Fifteen rows below each stroke falls midway to the next stroke, which must still
            // match the source.
            assertEquals(src.getPixel(100, y + 15), result.getPixel(100, y + 15));
            if (assets[i] != null) {
                Bitmap asset = BitmapUtil.getImageFromAssetsFile(activity.getResources(), assets[i]);
                // The stroke row must show the asset's top-left pixel at column 100.
                assertEquals(assets[i], asset.getPixel(0, 0), result.getPixel(100, y));
            }
        }
        // blur and mosaic differ from each other as well
        assertNotEquals(result.getPixel(100, 15), result.getPixel(100, 45));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(flow.back(activity).sameAs(result));
    }

    @Test
    public void eraserUndoRedoAndWidths() {
        MosaicEditActivity activity = open(withSource());
        MosaicCustomView view = activity.findViewById(R.id.mcv_content);
        View previous = activity.findViewById(R.id.iv_previous_step);
        View next = activity.findViewById(R.id.iv_next_step);
        Bitmap src = BitmapHolder.srcBitmap;
        activity.findViewById(R.id.rb_size_one).performClick();
        swipe(view, 40);
        activity.findViewById(R.id.rb_size_four).performClick();
        swipe(view, 140);
        Bitmap painted = view.getEditResult();
        // The stroke drawn at size four must be more than twice as thick as the one drawn at size
        // one.
        assertTrue(thickness(painted, src, 140) > 2 * thickness(painted, src, 40));

        activity.findViewById(R.id.cb_eraser).performClick();
        swipe(view, 140);
        assertEquals(0, thickness(view.getEditResult(), src, 140));
        assertTrue(previous.isEnabled());
        // The eraser stroke counts as a step. Undo is available, and redo is not, since nothing
        // has been undone.
        assertFalse(next.isEnabled());

        for (int i = 0; i < 3; i++) {
            // Three undos remove the eraser stroke and both paint strokes, which brings row 40
            // back to the source and empties the history.
            previous.performClick();
        }
        assertEquals(0, thickness(view.getEditResult(), src, 40));
        assertFalse(previous.isEnabled());
        assertTrue(next.isEnabled());
        next.performClick();
        // Two redos restore both paint strokes but not the erase, so row 140 matches the painted
        // frame again.
        next.performClick();
        assertEquals(painted.getPixel(100, 140), view.getEditResult().getPixel(100, 140));
        assertTrue(previous.isEnabled());

        // unchecking the eraser paints with the style again
        activity.findViewById(R.id.cb_eraser).performClick();
        swipe(view, 90);
        assertNotEquals(src.getPixel(100, 90), view.getEditResult().getPixel(100, 90));
    }

    @Test
    public void withoutPathOrSourceItToastsAndCloses() {
        BitmapHolder.srcBitmap = stripes();
        // A source bitmap alone is not enough: an intent without srcPath closes the screen with a
        // toast.
        assertTrue(open(new Intent()).isFinishing());
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
        Intent intent = withSource();
        BitmapHolder.srcBitmap = null;
        // The toast is reset so that the next assertion sees only the toast from the second
        // opening.
        ShadowToast.reset();
        assertTrue(open(intent).isFinishing());
        assertEquals("The image does not exist!", ShadowToast.getTextOfLatestToast());
    }
}
