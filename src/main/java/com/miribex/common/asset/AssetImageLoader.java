/*
 * Decodes an asset bitmap through BitmapUtil with the application context's resources, so callers
 * need no activity, but only after the application has stored its context.
 */
package com.miribex.common.asset;

import android.graphics.Bitmap;

import com.miribex.potogrid.app.PotoGridApplication;

import org.cyvirix.lib.bitmap.BitmapUtil;

/**
 * Loads an asset bitmap with the application's resources.
 */
public class AssetImageLoader {

    public static Bitmap loadBitmap(String assetPath) {
        return BitmapUtil.loadAssetBitmap(PotoGridApplication.getAppContext().getResources(), assetPath, 1);
    }
}
