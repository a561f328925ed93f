/*
 * A single-method callback, so it can be given as a lambda.
 */
package org.cyvirix.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Receives a bitmap rendered through a filter.
 */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
