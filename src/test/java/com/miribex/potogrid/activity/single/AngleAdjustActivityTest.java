/*
 * Tests for the angle-adjust screen. A 200x100 picture, red on the left half and blue on the
 * right, goes in through BitmapHolder.srcBitmap. The result is read from BitmapHolder.resultBitmap
 * after OK. The tests press the mode and direction controls, set the slider to 100 and check
 * corner pixels to tell how each frame mode warps the picture.
 */
package com.miribex.potogrid.activity.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.DoubleDirSeekBar;

import org.cyvirix.lib.holder.BitmapHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AngleAdjustActivityTest {

    /** Left half red, right half blue. */
    private static Bitmap halves() {
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        Canvas canvas = new Canvas(src);
        // Clipping to the right half makes drawColor paint blue only over x 100 to 199 and leaves
        // the red left half.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        return src;
    }

    /** Draws the slider once, as a shown screen does. */
    private static AngleAdjustActivity drawn(AngleAdjustActivity activity) {
        View bar = activity.findViewById(R.id.seekbar_view_angle);
        // Draws into an offscreen bitmap of the bar's own size, so the bar's drawing code runs
        // without a real display.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        return activity;
    }

    private static AngleAdjustActivity open() {
        BitmapHolder.srcBitmap = halves();
        // Cleared so that a result left by an earlier test cannot satisfy the assertions.
        BitmapHolder.resultBitmap = null;
        AngleAdjustActivity activity = Robolectric.buildActivity(AngleAdjustActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Bitmap ok(AngleAdjustActivity activity) {
        activity.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return BitmapHolder.resultBitmap;
    }

    private static Bitmap keystone(AngleAdjustActivity activity, boolean outer, int direction) {
        if (outer) {
            // Checking the angle-mode box switches to the outer frame. It must happen before the
            // direction is picked and the slider is set.
            activity.findViewById(R.id.cb_angle_mode).performClick();
        }
        activity.findViewById(direction).performClick();
        ((DoubleDirSeekBar) activity.findViewById(R.id.seekbar_view_angle)).setProgress(100);
        return ok(activity);
    }

    @Test
    public void outerFrameKeystoneShowsInTheEditor() throws Exception {
        SquareFlow flow = new SquareFlow(halves());
        AngleAdjustActivity activity = drawn(flow.press(R.id.rb_view_angle, AngleAdjustActivity.class));
        // the outer frame pulls the top right corner in, over the white backing
        Bitmap outer = keystone(activity, true, R.id.angle_horizontal);
        // With the outer frame, the top right corner shows white backing, while the top left
        // corner keeps its red.
        assertEquals(Color.WHITE, outer.getPixel(outer.getWidth() - 2, 1));
        assertEquals(Color.RED, outer.getPixel(1, 1));
        assertTrue(flow.back(activity).sameAs(outer));
    }

    @Test
    public void innerFrameFillsTheCornersAndVerticalNarrowsTheTop() {
        // the inner frame pushes the right edge out, so the picture still fills every corner
        Bitmap inner = keystone(open(), false, R.id.angle_horizontal);
        // With the inner frame, the top right corner is still blue picture.
        assertEquals(Color.BLUE, inner.getPixel(inner.getWidth() - 2, 1));
        Bitmap vertical = keystone(open(), true, R.id.angle_vertical);
        // The vertical outer keystone narrows the top edge, so both top corners show white.
        assertEquals(Color.WHITE, vertical.getPixel(1, 1));
        assertEquals(Color.WHITE, vertical.getPixel(vertical.getWidth() - 2, 1));
    }

    @Test
    public void angleModeSwitchesToTheFilteredView() {
        AngleAdjustActivity activity = open();
        View gpuView = activity.findViewById(R.id.giv_content);
        View frameBox = activity.findViewById(R.id.cb_angle_mode);
        assertEquals(View.GONE, gpuView.getVisibility());
        activity.findViewById(R.id.angle).performClick();
        assertEquals(View.VISIBLE, gpuView.getVisibility());
        // In angle mode the filtered view replaces the plain image, and the frame-mode box is
        // hidden but keeps its space.
        assertEquals(View.INVISIBLE, frameBox.getVisibility());
        DoubleDirSeekBar bar = activity.findViewById(R.id.seekbar_view_angle);
        bar.setProgress(100);
        // a draw keeps the value set
        drawn(activity);
        assertEquals(100, bar.getProgress());
        Bitmap tilted = ok(activity);
        // the tilt turns the red/blue border
        int w = tilted.getWidth();
        // If the result is 200 wide, column 92 lies just left of the red/blue border at 100. A top
        // pixel that differs from a bottom pixel means the border now runs at a slant.
        assertNotEquals(tilted.getPixel(w / 2 - 8, 2), tilted.getPixel(w / 2 - 8, tilted.getHeight() - 3));
    }

    @Test
    public void cancelAndBackDialogReturnNothing() {
        AngleAdjustActivity activity = open();
        activity.findViewById(R.id.cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        activity = open();
        // Back does not leave at once; it raises a dialog, and its confirm button ends with a
        // canceled result and no bitmap.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertNull(BitmapHolder.resultBitmap);
    }
}
