/*
 * Turns a mode into a StickerSource by walking GROUPS. Numbered modes and STICKERALL add each
 * group's numbered sticker images, counted from the assets by stickerCount, while ONLINE adds one
 * icon per group. getGroupSource then lists a single group's stickers on their own.
 */
package com.miribex.libsticker.sticker2;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the StickerSource of a sticker mode. STICKER1 … STICKER9 each list the numbered stickers
 * of their asset groups, STICKERALL those of every group, and ONLINE the groups themselves (one icon
 * each) until a group is chosen, which then lists its own stickers.
 */
public class StickerModeManager {

    public static enum StickerMode {
        STICKERALL, STICKER1, STICKER2, STICKER3, STICKER4, STICKER5, STICKER6, STICKER7, STICKER8, STICKER9, ONLINE
    }

    /** The asset groups of STICKER1 … STICKER9, in page order; STICKERALL lists them all. */
    public static final String[][] GROUPS = {
            {"s01_face", "s03_character"}, {"s02_animal"}, {"s04_gesture"}, {"s05_food"},
            {"s06_ornament", "s07_plant"}, {"s08_building", "s15_transportation"},
            {"s09_entertainment", "s10_equipment"}, {"s11_flag", "s13_tag"}, {"s12_number", "s14_time"}};

    /** The mode named by tag, case ignored; STICKER1 for any other tag. */
    public static StickerMode getMode(String tag) {
        // Matches the enum name without regard to case, so "sticker3" gives STICKER3. A null or
        // unknown tag falls through to STICKER1.
        for (StickerMode mode : StickerMode.values()) {
            if (mode.name().equalsIgnoreCase(tag)) {
                return mode;
            }
        }
        return StickerMode.STICKER1;
    }

    public static StickerSource getSource(Context context, StickerMode mode) {
        StickerSource source = new StickerSource();
        for (int m = 0; m < GROUPS.length; m++) {
            for (String group : GROUPS[m]) {
                if (mode == StickerMode.ONLINE) {
                    source.add(group, "sticker/" + group + "/icon.png");
                } else if (mode == StickerMode.STICKERALL || mode.ordinal() == m + 1) {
                    addStickers(context, source, group);
                }
            }
        }
        return source;
    }

    /**
     * The mode is not read; the source holds only this group's numbered stickers.
     */
    public static StickerSource getGroupSource(Context context, StickerMode mode, StickerGroup group) {
        StickerSource source = new StickerSource();
        addStickers(context, source, group.getKey());
        return source;
    }

    private static void addStickers(Context context, StickerSource source, String group) {
        int count = stickerCount(context, group);
        for (int i = 1; i <= count; i++) {
            source.add(group, "sticker/" + group + "/" + i + ".png");
        }
    }

    /** How many numbered stickers sticker/&lt;group&gt;/1.png, 2.png, … the assets hold. */
    public static int stickerCount(Context context, String group) {
        List<String> files;
        try {
            files = Arrays.asList(context.getAssets().list("sticker/" + group));
        } catch (IOException e) {
            return 0;
        }
        int count = 0;
        // Counts only an unbroken run from 1.png: with 1.png, 2.png and 4.png present, the count
        // is 2 and 4.png is never listed. A folder whose listing throws gives 0.
        while (files.contains((count + 1) + ".png")) {
            count++;
        }
        return count;
    }
}
