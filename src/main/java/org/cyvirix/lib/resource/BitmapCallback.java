/*
 * A single-method callback, so it can be given as a lambda.
 */
package org.cyvirix.lib.resource;

import android.graphics.Bitmap;

/**
 * Receives a bitmap made ready in the background, on the main thread.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
