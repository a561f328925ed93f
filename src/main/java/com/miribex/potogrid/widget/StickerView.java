package com.miribex.potogrid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * Skeleton of the sticker canvas: the members the sticker screen calls. Its behaviour comes with
 * the collage stickers.
 */
public class StickerView extends View {

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGetResultBitmapListener(ResultBitmapListener listener) {
    }

    public void addSticker(Bitmap bitmap) {
    }

    public void getResultBitmap() {
    }

    public void setImage(Bitmap bitmap) {
    }

    public void release() {
    }

    public interface ResultBitmapListener {
        void onResultBitmap(Bitmap bm);
    }
}
