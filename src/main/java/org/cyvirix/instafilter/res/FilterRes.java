/*
 * Holds a source bitmap and, on request, renders it through a new filter built from the inherited
 * filter type, passing the result to a BitmapCallback on the main thread.
 */
package org.cyvirix.instafilter.res;

import android.graphics.Bitmap;

import org.cyvirix.instafilter.FilterHelper;
import org.cyvirix.lib.resource.BitmapCallback;

/**
 * A filter resource whose icon is its source bitmap rendered through its filter.
 */
public class FilterRes extends GPUFilterRes {

    /**
     * Must be set before loadBitmapAsync; every call renders this same bitmap.
     */
    private Bitmap sourceBitmap;

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    /** Renders the icon in the background and hands it to the callback on the main thread. */
    public void loadBitmapAsync(BitmapCallback callback) {
        FilterHelper.applyFilterAsync(sourceBitmap, FilterHelper.createFilter(context, getFilterType()), callback::onBitmapReady);
    }
}
