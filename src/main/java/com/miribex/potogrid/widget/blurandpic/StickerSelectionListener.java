/*
 * Implemented by BackgroundBlurView, which forwards each list to its listener's setStickers.
 */
package com.miribex.potogrid.widget.blurandpic;

import java.util.List;

/**
 * Told the stickers currently selected on a sticker grid page.
 */
public interface StickerSelectionListener {
    void onStickerListChanged(List<ImageResAdapter.ResItem> holders);
}
