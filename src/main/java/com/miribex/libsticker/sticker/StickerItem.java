/*
 * Holds one sticker cell's place, group key and asset path, and decodes that asset on demand with
 * the resources of the view that shows it.
 */
package com.miribex.libsticker.sticker;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.cyvirix.lib.bitmap.BitmapUtil;

/**
 * A sticker of a grid: its cell position, its group's key and its image in the assets.
 */
public class StickerItem {
    /**
     * Index of the cell in its StickerSource, taken from the list size when the item was added.
     */
    public int position;
    public String groupKey;
    public String imagePath;

    public StickerItem(int position, String groupKey, String imagePath) {
        this.position = position;
        this.groupKey = groupKey;
        this.imagePath = imagePath;
    }

    /** The image decoded for the view that shows it. */
    public Bitmap getIconBitmap(ImageView view) {
        return BitmapUtil.loadAssetBitmap(view.getResources(), imagePath, 1);
    }
}
