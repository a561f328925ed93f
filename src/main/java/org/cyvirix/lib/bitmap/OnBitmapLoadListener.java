/*
 * One callback carries both outcomes of AsyncBitmapLoader, told apart by a null bitmap.
 */
package org.cyvirix.lib.bitmap;

import android.graphics.Bitmap;

/**
 * Result of AsyncBitmapLoader, on the main thread; the bitmap is null when the image could not be read.
 */
public interface OnBitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap);
}
