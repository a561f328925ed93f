/*
 * Lists one StickerRes per sticker image of a mode, built once in the constructor from
 * StickerModeManager's group table and never changed afterwards, so getRes returns the same object
 * for a position on every call.
 */
package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;

import com.miribex.libsticker.sticker2.StickerModeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one sticker mode: the numbered images sticker/&lt;group&gt;/1.png, 2.png, … of the
 * asset groups the mode lists. Each position keeps its one StickerRes.
 */
public class StickerResManager {

    private final List<StickerRes> resList = new ArrayList<StickerRes>();

    public StickerResManager(Context context, Common_Collage_StickerModeManager.StickerMode mode) {
        Context appContext = context.getApplicationContext();
        for (int m = 0; m < StickerModeManager.GROUPS.length; m++) {
            // Row m belongs to the mode whose ordinal is m + 1, and STICKERALL takes every row.
            // For example, a mode with ordinal 2 takes GROUPS[1] only.
            if (mode == Common_Collage_StickerModeManager.StickerMode.STICKERALL || mode.ordinal() == m + 1) {
                for (String group : StickerModeManager.GROUPS[m]) {
                    addGroup(appContext, group);
                }
            }
        }
    }

    private void addGroup(Context context, String group) {
        int count = StickerModeManager.stickerCount(context, group);
        // Numbering starts at 1: a group whose count is 2 adds group_1 and group_2 for 1.png and
        // 2.png, and a count of 0 adds nothing.
        for (int i = 1; i <= count; i++) {
            StickerRes res = new StickerRes();
            res.setContext(context);
            res.setName(group + "_" + i);
            res.setImageFileName("sticker/" + group + "/" + i + ".png");
            resList.add(res);
        }
    }

    public int getCount() {
        return resList.size();
    }

    public StickerRes getRes(int position) {
        return resList.get(position);
    }
}
