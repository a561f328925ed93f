/*
 * Two process-wide static slots; each write replaces the previous value, and nothing here clears
 * them.
 */
package org.cyvirix.lib.bitmap;

import android.graphics.Bitmap;

/**
 * Hands a collage cell's photo to its tool (source) and the tool's result back (result).
 */
public class BitmapCache {
    public static Bitmap source;
    public static Bitmap result;
}
