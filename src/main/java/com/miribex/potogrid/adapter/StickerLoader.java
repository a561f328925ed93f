/*
 * Builds an ImageResAdapter listing fifteen fixed sticker groups, one asset resource per group,
 * named after the group and pointing to its icon file. create is the entry point, because the
 * constructor is protected and only create fills the list.
 */
package com.miribex.potogrid.adapter;

import android.content.Context;

public class StickerLoader extends com.miribex.potogrid.widget.blurandpic.ImageResAdapter {

    protected StickerLoader(Context context) {
        super(context);
    }

    public static StickerLoader create(Context context) {
        StickerLoader loader = new StickerLoader(context);
        loader.loadStickerIcons();
        return loader;
    }

    private void loadStickerIcons() {
        // Starts from an empty list, so loading again does not duplicate groups.
        clear();
        String[] groupNames = new String[]{"s01_face", "s02_animal", "s03_character", "s04_gesture", "s05_food",
                "s06_ornament", "s07_plant", "s08_building", "s09_entertainment", "s10_equipment", "s11_flag",
                "s12_number", "s13_tag", "s14_time", "s15_transportation"};
        if (groupNames != null) {
            for (int j = 0; j < groupNames.length; j++) {
                String groupName = groupNames[j];
                // Example: "s01_face" gives the path "sticker/s01_face/icon.png".
                addRes(createAssetRes(groupName, "sticker/" + groupName + "/icon.png"));
            }
        }
    }
}
