/*
 * Static fields shared across the whole process; a bitmap stays reachable here until a caller sets
 * its field to null or to another bitmap.
 */
package org.cyvirix.lib.holder;

import android.graphics.Bitmap;

/**
 * Hands bitmaps between the single-photo screens: the editor puts its picture in srcBitmap before
 * it starts a sub-screen, which leaves its result in resultBitmap; bitmap holds the saved collage.
 */
public class BitmapHolder {
    public static Bitmap srcBitmap;
    public static Bitmap resultBitmap;
    public static Bitmap bitmap;
}
