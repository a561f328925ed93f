/*
 * Starts a new thread per request and decodes in two passes: bounds only, to pick a power-of-two
 * sample size, then the pixels. A final exact scale-down runs only when the result is still too
 * large. Any failure becomes a null bitmap, delivered on the main thread just like a success.
 */
package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

/**
 * Decodes the image at a file or content Uri off the main thread, scaled so that its longer side
 * is at most the target size, and hands it to the listener on the main thread.
 */
public class AsyncBitmapLoader {

    public static void loadBitmap(Context context, final Uri uri, final int targetSize,
                                  final OnBitmapLoadListener listener) {
        // Holding the application context keeps the thread from keeping an activity alive.
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(appContext, uri, targetSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(bitmap);
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri, int targetSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longSide = Math.max(options.outWidth, options.outHeight);
            // BitmapFactory reports -1 bounds for data that is not an image, so a long side of 0
            // or less means unreadable.
            if (longSide <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while half the sampled long side still reaches targetSize,
            // so the decoded long side stays at or above targetSize. Example: for a 4000 long side
            // and target 1000, 2000 and 1000 qualify but 500 does not, so inSampleSize is 4 and
            // the decode is 1000.
            while (longSide / (options.inSampleSize * 2) >= targetSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            // The Uri is opened again because the bounds pass consumed the first stream.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= targetSize) {
                return bitmap;
            }
            // Example: 1500x1000 with target 1000 gives scale 0.667 and a 1000x667 result.
            float scale = (float) targetSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object when the size is unchanged. Recycling
            // only a distinct original keeps the returned bitmap intact.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (Exception e) {
            return null;
        }
    }
}
