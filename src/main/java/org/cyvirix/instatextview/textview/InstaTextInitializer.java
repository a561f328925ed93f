package org.cyvirix.instatextview.textview;

import android.content.Context;

/**
 * Skeleton: sets up the text editor's fonts; its behaviour comes with the collage text tool.
 */
public class InstaTextInitializer {

    public static void init(Context context) {
    }
}
