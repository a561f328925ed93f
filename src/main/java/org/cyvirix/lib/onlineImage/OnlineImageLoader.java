package org.cyvirix.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Skeleton of the online image loader: the members the sticker adapters call. Its behaviour comes
 * with the collage stickers.
 */
public class OnlineImageLoader {

    public Bitmap loadImage(Context context, String url, ImageCallback callback) {
        return null;
    }

    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFailed(Exception e);
    }
}
