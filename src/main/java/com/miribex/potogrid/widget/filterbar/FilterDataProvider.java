package com.miribex.potogrid.widget.filterbar;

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

    private static final String[] GROUP_NAMES = {"Classic", "VCS", "Lomo", "Pure", "Film", "Retro"};
    private static final String[] GROUP_ICONS = {"classic", "season", "lomo", "sweet", "film", "fade"};
    private static final GPUFilterType[][] GROUPS = {
            {GPUFilterType.NOFILTER, GPUFilterType.CLASSIC_1, GPUFilterType.CLASSIC_2, GPUFilterType.CLASSIC_3, GPUFilterType.CLASSIC_4},
            {GPUFilterType.VCS_1, GPUFilterType.VCS_2, GPUFilterType.VCS_3, GPUFilterType.VCS_4},
            {GPUFilterType.LOMO_1, GPUFilterType.LOMO_2, GPUFilterType.LOMO_3, GPUFilterType.LOMO_4},
            {GPUFilterType.PURE_1, GPUFilterType.PURE_2, GPUFilterType.PURE_3, GPUFilterType.PURE_4},
            {GPUFilterType.FILM_1, GPUFilterType.FILM_2, GPUFilterType.FILM_3, GPUFilterType.FILM_4},
            {GPUFilterType.RETRO_1, GPUFilterType.RETRO_2, GPUFilterType.RETRO_3, GPUFilterType.RETRO_4}};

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
            item.setName(types[i] == GPUFilterType.NOFILTER ? "Original"
                    : GROUP_NAMES[group] + " " + types[i].name().substring(types[i].name().indexOf('_') + 1));
            item.setSourceBitmap(icon);
            items[i] = item;
        }
    }

    public int getCount() {
        return items.length;
    }

    public WBRes getRes(int index) {
        return items[index];
    }
}
