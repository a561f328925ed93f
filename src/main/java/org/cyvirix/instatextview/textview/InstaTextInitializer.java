/*
 * Holds one shared typeface: the default bold until init runs, then bold sans-serif.
 * InstaTextView3 reads it each time it draws a text.
 */
package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Sets up the font the text layer draws with. The code names no font file, so the system's bold
 * sans-serif is used and none is shipped.
 */
public class InstaTextInitializer {
    private static Typeface typeface = Typeface.DEFAULT_BOLD;

    public static void init(Context context) {
        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    static Typeface getTypeface() {
        return typeface;
    }
}
