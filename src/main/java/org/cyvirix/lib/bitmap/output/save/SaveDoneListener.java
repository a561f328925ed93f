/*
 * Called on the saving thread: done after the file is written and its scan requested, failed
 * otherwise.
 */
package org.cyvirix.lib.bitmap.output.save;

import android.net.Uri;

/**
 * Result of BitmapSaver.save.
 */
public interface SaveDoneListener {
    void onSaveDone(String path, Uri uri);

    void onSaveFailed(Exception e);
}
