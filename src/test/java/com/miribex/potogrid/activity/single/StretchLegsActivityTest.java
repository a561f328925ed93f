/*
 * Tests StretchLegsActivity on a 100 x 200 solid blue picture, either reached from the editor
 * through SquareFlow or started directly with BitmapHolder.srcBitmap set. The tests check that the
 * slider grows the view and the stretched bitmap on whole steps only, and that compare shows the
 * original. They also cover reset undoing the stretch, OK handing the result back to the editor,
 * and a missing source closing the screen.
 */
package com.miribex.potogrid.activity.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.StretchView;

import org.cyvirix.lib.holder.BitmapHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StretchLegsActivityTest {

    private static Bitmap photo() {
        Bitmap src = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);
        return src;
    }

    /**
     * Draws the view into a bitmap and reads the bottom-centre pixel; where the drawn picture is
     * shorter than the view, that pixel stays transparent (0).
     */
    private static int bottomPixel(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() - 1);
    }

    /**
     * Touches at (5, 5), inside the view's bounds.
     */
    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    public void sliderStretchesCompareShowsOriginalResetAndTheEditorShowsTheResult() throws Exception {
        SquareFlow flow = new SquareFlow(photo());
        StretchLegsActivity activity = flow.press(R.id.rb_stretch, StretchLegsActivity.class);
        StretchView view = activity.findViewById(R.id.sv_content);
        SeekBar seekBar = activity.findViewById(R.id.seekbar_stretch);
        // The view height before any stretch, used as the baseline.
        int height = view.getHeight();
        seekBar.setProgress(50);
        ShadowLooper.idleMainLooper();
        assertTrue(view.getHeight() > height);
        // 50 / 100 * 40 = 20 px more, all of it in the middle band
        assertEquals(320, view.getDstBitmapHeight());

        View compare = activity.findViewById(R.id.iv_compare);
        touch(compare, MotionEvent.ACTION_DOWN);
        // While compare is held the unstretched original is drawn, shorter than the grown view, so
        // the bottom row is empty; releasing shows the blue stretch again.
        assertEquals(0, bottomPixel(view));
        touch(compare, MotionEvent.ACTION_UP);
        assertEquals(Color.BLUE, bottomPixel(view));

        activity.findViewById(R.id.iv_reset).performClick();
        ShadowLooper.idleMainLooper();
        // Reset puts the slider at 0, the view back to its first height and the stretched height
        // to 0.
        assertEquals(0, seekBar.getProgress());
        assertEquals(height, view.getHeight());
        assertEquals(0, view.getDstBitmapHeight());

        seekBar.setProgress(100);
        activity.findViewById(R.id.ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is handed over through BitmapHolder.resultBitmap, and the editor must show
        // exactly that bitmap once back passes the result on.
        assertEquals(340, BitmapHolder.resultBitmap.getHeight());
        assertTrue(flow.back(activity).sameAs(BitmapHolder.resultBitmap));
    }

    @Test
    public void stretchMovesOnlyOnWholeSteps() {
        // Started directly, the screen reads its picture from BitmapHolder.srcBitmap.
        BitmapHolder.srcBitmap = photo();
        StretchLegsActivity activity = Robolectric.buildActivity(StretchLegsActivity.class).setup().get();
        StretchView view = activity.findViewById(R.id.sv_content);
        SeekBar seekBar = activity.findViewById(R.id.seekbar_stretch);
        int height = view.getLayoutParams().height;
        seekBar.setProgress(2);
        // 2 / 100 * 40 = 0.8, still step 0
        assertEquals(height, view.getLayoutParams().height);
        assertEquals(0, view.getDstBitmapHeight());
        seekBar.setProgress(3);
        // step 1: the picture grows by 3 * 0.4 px
        assertEquals(301, view.getDstBitmapHeight());
        // The layout height grows by the same 1.2 px over 300; for example, a height of 600
        // becomes (int) (600 * 1.004) = 602.
        assertEquals((int) (height * (1 + 1.2f / 300)), view.getLayoutParams().height);
    }

    @Test
    public void withoutSourceItToastsAndCloses() {
        // With no source the screen toasts and finishes during setup.
        BitmapHolder.srcBitmap = null;
        StretchLegsActivity activity = Robolectric.buildActivity(StretchLegsActivity.class).setup().get();
        assertEquals("Sorry, can not find your image!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
