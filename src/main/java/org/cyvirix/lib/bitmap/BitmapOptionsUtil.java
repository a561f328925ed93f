/*
 * Opens the Uri once and decodes only the header into new Options, which are returned for the
 * caller to read the size fields from. Exceptions from opening the stream propagate to the caller.
 */
package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an image's bounds without decoding its pixels.
 */
public class BitmapOptionsUtil {

    /** Options holding outWidth/outHeight of the image at the Uri (both -1 when it is no image). */
    public static BitmapFactory.Options getBitmapOptions(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return options;
    }
}
