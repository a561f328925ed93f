/*
 * Every public method is an alias of loadAssetBitmap, and the two-argument ones decode at full
 * size. A missing or unreadable asset gives null instead of an exception.
 */
package org.cyvirix.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from the assets; every name goes to loadAssetBitmap.
 */
public class BitmapUtil {

    /** The asset decoded at 1/sampleSize of its size, or null when it cannot be read. */
    public static Bitmap loadAssetBitmap(Resources res, String assetPath, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory rounds the sample size down to a power of two and treats values below 1 as
        // 1. Example: 4 on a 2000x1000 asset yields 500x250.
        options.inSampleSize = sampleSize;
        try (InputStream in = res.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getImageFromAssetsFile(Resources res, String assetPath, int sampleSize) {
        return loadAssetBitmap(res, assetPath, sampleSize);
    }

    public static Bitmap getImageFromAssetsFile(Resources res, String assetPath) {
        return loadAssetBitmap(res, assetPath, 1);
    }

    public static Bitmap loadFromAssets(Resources res, String assetPath) {
        return loadAssetBitmap(res, assetPath, 1);
    }

    public static Bitmap getBitmapFromAssets(Resources res, String assetPath) {
        return loadAssetBitmap(res, assetPath, 1);
    }
}
