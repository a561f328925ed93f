/*
 * Collects sticker cells in the order StickerModeManager adds them and serves them to the grid by
 * index.
 */
package com.miribex.libsticker.sticker2;

import com.miribex.libsticker.sticker.StickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of one sticker grid, in order.
 */
public class StickerSource {
    private final List<StickerItem> items = new ArrayList<>();

    /**
     * Package-private, so only sticker2 code fills it. The new item's position equals its index in
     * the list.
     */
    void add(String groupKey, String imagePath) {
        items.add(new StickerItem(items.size(), groupKey, imagePath));
    }

    public int getCount() {
        return items.size();
    }

    public StickerItem getItem(int position) {
        return items.get(position);
    }
}
