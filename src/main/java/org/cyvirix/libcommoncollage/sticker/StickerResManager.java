package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stickers of one sticker mode: the numbered images sticker/&lt;group&gt;/1.png, 2.png, … of the
 * asset groups the mode lists. Each position keeps its one StickerRes.
 */
public class StickerResManager {

    /** The asset groups of STICKER1 … STICKER9, in page order; STICKERALL lists them all. */
    static final String[][] GROUPS = {
            {"s01_face", "s03_character"}, {"s02_animal"}, {"s04_gesture"}, {"s05_food"},
            {"s06_ornament", "s07_plant"}, {"s08_building", "s15_transportation"},
            {"s09_entertainment", "s10_equipment"}, {"s11_flag", "s13_tag"}, {"s12_number", "s14_time"}};

    private final List<StickerRes> resList = new ArrayList<StickerRes>();

    public StickerResManager(Context context, Common_Collage_StickerModeManager.StickerMode mode) {
        Context appContext = context.getApplicationContext();
        for (int m = 0; m < GROUPS.length; m++) {
            if (mode == Common_Collage_StickerModeManager.StickerMode.STICKERALL || mode.ordinal() == m + 1) {
                for (String group : GROUPS[m]) {
                    addGroup(appContext, group);
                }
            }
        }
    }

    private void addGroup(Context context, String group) {
        List<String> files;
        try {
            files = Arrays.asList(context.getAssets().list("sticker/" + group));
        } catch (IOException e) {
            return;
        }
        for (int i = 1; files.contains(i + ".png"); i++) {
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
