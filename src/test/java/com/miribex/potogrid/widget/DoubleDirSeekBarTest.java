/*
 * Drives DoubleDirSeekBar with synthetic touches in a 300x40 layout and records every progress
 * report with its fromUser flag. The bar starts at 50, a drag from the middle to near the right
 * end reports 100 from the user, and setProgress(50) brings it back. Each step is drawn into an
 * offscreen canvas before progress is read.
 */
package com.miribex.potogrid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoubleDirSeekBarTest {

    private static void draw(View view) {
        // Paints onto a bitmap of the view's size. The view must be laid out first, because
        // createBitmap throws on a zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // Builds an event at the view's vertical centre, using the current uptime for both the
        // down time and the event time.
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void dragReportsProgressAndSetProgressRecentres() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DoubleDirSeekBar bar = new DoubleDirSeekBar(activity);
        final List<int[]> reports = new ArrayList<>();
        bar.setOnProgressChangedListener(new DoubleDirSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged2(DoubleDirSeekBar seekBar, int progress, boolean fromUser) {
                // Each report is stored as {progress, fromUser as 1 or 0}.
                reports.add(new int[] {progress, fromUser ? 1 : 0});
            }
        });
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 40);
        draw(bar);
        // A fresh bar sits in the middle of its 0..100 range.
        assertEquals(50, bar.getProgress());

        touch(bar, MotionEvent.ACTION_DOWN, 150);
        // x 295, five pixels short of the 300 px width, still reports the maximum of 100 with
        // fromUser set.
        touch(bar, MotionEvent.ACTION_MOVE, 295);
        draw(bar);
        int[] last = reports.get(reports.size() - 1);
        assertEquals(100, last[0]);
        assertEquals(1, last[1]);
        assertEquals(100, bar.getProgress());

        bar.setProgress(50);
        draw(bar);
        assertEquals(50, bar.getProgress());
        // The count has only a lower bound, so the down, move and setProgress calls may each add
        // one or more reports.
        assertTrue(reports.size() >= 3);
    }
}
