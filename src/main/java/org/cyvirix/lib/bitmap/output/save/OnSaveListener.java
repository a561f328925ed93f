/*
 * Pair of callbacks that BitmapSaver.saveBitmap feeds from SaveDoneListener; one of them fires per
 * save.
 */
package org.cyvirix.lib.bitmap.output.save;

import android.net.Uri;

/**
 * Result of BitmapSaver.saveBitmap.
 */
public interface OnSaveListener {
    void onSaveFail(Exception e);

    void onSaveDone(String path, Uri uri);
}
