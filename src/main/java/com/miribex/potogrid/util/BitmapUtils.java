/*
 * Two bitmap scaling helpers, and a touch bridge that forwards a frame's touches to a seek bar
 * inside it.
 */
package com.miribex.potogrid.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * Bitmap scaling for the editing screens, and the seek bar's larger touch frame.
 */
public class BitmapUtils {

    /** A new bitmap of the source scaled by scale about the pivot (px, py). */
    public static Bitmap scaleBitmap(Bitmap src, float scale, float px, float py) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, px, py);
        // The filter flag smooths the scaled pixels. The result is scale times the source: 200x100
        // at 0.5 gives 100x50.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /** A new bitmap of the source scaled to width x height. */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * Touches anywhere on the controller frame drive the seek bar inside it, at the touch's x
     * across the bar, so the thin bar is easy to catch.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void bindControllerSeekBar(FrameLayout controller, final SeekBar seekBar) {
        controller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A copy, so the event the frame received is left unchanged; the copy is recycled
                // once the bar is done with it.
                MotionEvent barEvent = MotionEvent.obtain(event);
                // x moves into the bar's coordinates, so a touch at 100 with the bar's left at 40
                // becomes 60. y is pinned to the bar's middle, so touches above or below the bar
                // still count.
                barEvent.setLocation(event.getX() - seekBar.getLeft(), seekBar.getHeight() / 2f);
                boolean handled = seekBar.onTouchEvent(barEvent);
                barEvent.recycle();
                return handled;
            }
        });
    }
}
