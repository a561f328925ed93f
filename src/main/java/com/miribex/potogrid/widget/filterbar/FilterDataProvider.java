/*
 * Builds the item array once in the constructor from three tables indexed by group and serves it
 * by index afterwards. A group outside 0..5 throws when the tables are indexed. All items of a
 * group share the one icon bitmap loaded from the assets as their source.
 */
package com.miribex.potogrid.widget.filterbar;

import static org.cyvirix.lib.filter.gpu.GPUFilterType.*;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;

/**
 * The filters of one of the panel's six groups (0..5), as FilterItems whose icon is the
 * group's icon rendered through the filter. Group 0 begins with no filter.
 */
public class FilterDataProvider {

    /**
     * Indexed like GROUP_ICONS and GROUPS.
     */
    private static final String[] GROUP_NAMES = {"Classic", "VCS", "Lomo", "Pure", "Film", "Retro"};
    private static final String[] GROUP_ICONS = {"classic", "season", "lomo", "sweet", "film", "fade"};
    /**
     * Group 0 has five entries and the others four, so getCount is 5 or 4.
     */
    private static final GPUFilterType[][] GROUPS = {
            {NOFILTER, CLASSIC_1, CLASSIC_2, CLASSIC_3, CLASSIC_4},
            {VCS_1, VCS_2, VCS_3, VCS_4},
            {LOMO_1, LOMO_2, LOMO_3, LOMO_4},
            {PURE_1, PURE_2, PURE_3, PURE_4},
            {FILM_1, FILM_2, FILM_3, FILM_4},
            {RETRO_1, RETRO_2, RETRO_3, RETRO_4}};

    private final FilterItem[] items;

    /** @param likeKey the panel's "IsFilterLike" preference; the lists do not depend on it */
    public FilterDataProvider(Context context, int group, String likeKey) {
        Bitmap icon = BitmapUtil.loadFromAssets(context.getResources(), "filter/group/" + GROUP_ICONS[group] + ".png");
        GPUFilterType[] types = GROUPS[group];
        items = new FilterItem[types.length];
        for (int i = 0; i < types.length; i++) {
            FilterItem item = new FilterItem();
            item.setContext(context);
            item.setFilterType(types[i]);
            // The text after the first underscore follows the group name: CLASSIC_3 gives "Classic
            // 3", VCS_2 gives "VCS 2".
            item.setName(types[i] == NOFILTER ? "Original"
                    : GROUP_NAMES[group] + " " + types[i].name().substring(types[i].name().indexOf('_') + 1));
            item.setSourceBitmap(icon);
            items[i] = item;
        }
    }

    public int getCount() {
        return items.length;
    }

    public WBRes getRes(int index) {
        // Index must be below getCount.
        return items[index];
    }
}
