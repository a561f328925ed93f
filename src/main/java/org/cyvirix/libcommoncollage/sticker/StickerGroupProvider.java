/*
 * Builds a list once, on the first getInstance, with one image resource per row of
 * StickerModeManager.GROUPS. Each resource is named after the row's first entry and shows
 * sticker/<name>/icon.png. Later calls return the same list, whatever context they pass.
 */
package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;

import com.miribex.libsticker.sticker2.StickerModeManager;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the sticker bar's strip, one per sticker page (STICKER1 … STICKER9), each shown by
 * the icon of its first asset group.
 */
public class StickerGroupProvider {

    private static StickerGroupProvider instance;

    private final List<WBRes> groups = new ArrayList<WBRes>();

    private StickerGroupProvider(Context context) {
        for (String[] page : StickerModeManager.GROUPS) {
            WBImageRes group = new WBImageRes();
            group.setContext(context);
            group.setName(page[0]);
            group.setImageFileName("sticker/" + page[0] + "/icon.png");
            groups.add(group);
        }
    }

    public static synchronized StickerGroupProvider getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the static instance never holds on to an Activity.
            instance = new StickerGroupProvider(context.getApplicationContext());
        }
        return instance;
    }

    public int getCount() {
        return groups.size();
    }

    public WBRes getGroup(int position) {
        // Positions run from 0 to getCount() - 1; any other position makes the ArrayList throw.
        return groups.get(position);
    }
}
