/*
 * Opens SquareActivity on a temporary PNG of a given bitmap and waits for the picture to show.
 * press taps an editor button and keeps the intent the editor starts for a result. It then builds
 * the child screen from that intent. back checks that the child has finished and hands its result
 * code and intent to the editor, so press must come first.
 */
package com.miribex.potogrid.activity.single;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.miribex.potogrid.R;

import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The editor opened on a photo, a sub-screen started from its button, and the result handed back. */
final class SquareFlow {
    final SquareActivity square;
    /**
     * Set by press and reused by back; null until press runs.
     */
    private ShadowActivity.IntentForResult started;

    SquareFlow(Bitmap photo) throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        square = Robolectric.buildActivity(SquareActivity.class,
                new Intent().putExtra("SelectPicturePath", Uri.fromFile(file))).setup().get();
        // Loading is off the main thread, so this polls up to 300 times, 10 ms apart, idling the
        // looper each time.
        for (int i = 0; i < 300 && shown() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown() != null);
    }

    Bitmap shown() {
        return ((GPUImageView) square.findViewById(R.id.content_img)).getBitmap();
    }

    <T extends Activity> T press(int button, Class<T> screen) {
        square.findViewById(button).performClick();
        // Lets the panel guards and slides run out so the start for a result gets queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        started = shadowOf(square).getNextStartedActivityForResult();
        T child = Robolectric.buildActivity(screen, started.intent).setup().get();
        // Runs what the child posted during setup before the caller uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return child;
    }

    /** Hands the finished screen's result to the editor and returns the picture it then shows. */
    Bitmap back(Activity child) {
        // The child must have finished itself, as after OK.
        assertTrue(child.isFinishing());
        shadowOf(square).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return shown();
    }
}
