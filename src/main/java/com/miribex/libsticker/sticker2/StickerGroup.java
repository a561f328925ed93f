/*
 * Wraps the group key that StickerModeManager.getGroupSource uses to list that group's numbered
 * stickers.
 */
package com.miribex.libsticker.sticker2;

/**
 * A sticker group, named by the key of its asset folder sticker/&lt;key&gt;/.
 */
public class StickerGroup {
    private final String key;

    public StickerGroup(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
