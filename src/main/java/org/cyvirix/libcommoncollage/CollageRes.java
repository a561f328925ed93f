/*
 * Copies resource ids from the library's generated R into public static fields, grouped by kind.
 * Each nested class fills its fields when it is first used. The fields are not final, so any code
 * can assign a different id to one, and every later reader then gets that id.
 */
package org.cyvirix.libcommoncollage;

/**
 * The resource ids the collage library's views use, read through this class instead of R.
 */
public class CollageRes {

    /**
     * Layout ids; each field holds the same value as the R.layout field of the same name.
     */
    public static class LayoutRes {
        public static int bar_collage = R.layout.bar_collage;
        public static int common_collage_view_tool_sticker = R.layout.common_collage_view_tool_sticker;
        public static int common_collage_sticker_group_item = R.layout.common_collage_sticker_group_item;
    }

    /**
     * The nine tool names (template, sticker, bg, frame, adjust, shadow, filter, scale and text)
     * each appear in four id families: ly_, img_selected_, textview_ and …Imageview.
     */
    public static class IdRes {
        public static int ly_template = R.id.ly_template, ly_sticker = R.id.ly_sticker, ly_bg = R.id.ly_bg,
                ly_frame = R.id.ly_frame, ly_adjust = R.id.ly_adjust, ly_shadow = R.id.ly_shadow,
                ly_filter = R.id.ly_filter, ly_scale = R.id.ly_scale, ly_text = R.id.ly_text;
        /**
         * These follow the same order of tools as the ly_ ids above, one per tool.
         */
        public static int img_selected_template = R.id.img_selected_template,
                img_selected_sticker = R.id.img_selected_sticker, img_selected_bg = R.id.img_selected_bg,
                img_selected_frame = R.id.img_selected_frame, img_selected_adjust = R.id.img_selected_adjust,
                img_selected_shadow = R.id.img_selected_shadow, img_selected_filter = R.id.img_selected_filter,
                img_selected_scale = R.id.img_selected_scale, img_selected_text = R.id.img_selected_text;
        public static int textview_template = R.id.textview_template, textview_sticker = R.id.textview_sticker,
                textview_bg = R.id.textview_bg, textview_frame = R.id.textview_frame,
                textview_adjust = R.id.textview_adjust, textview_shadow = R.id.textview_shadow,
                textview_filter = R.id.textview_filter, textview_scale = R.id.textview_scale,
                textview_text = R.id.textview_text;
        public static int templateImageview = R.id.templateImageview, stickerImageview = R.id.stickerImageview,
                bgImageview = R.id.bgImageview, frameImageview = R.id.frameImageview,
                adjustImageview = R.id.adjustImageview, shadowImageview = R.id.shadowImageview,
                filterImageview = R.id.filterImageview, scaleImageview = R.id.scaleImageview,
                textImageview = R.id.textImageview;
        public static int layout_pager = R.id.layout_pager;
        public static int vBack = R.id.vBack, vOk = R.id.vOk, group_horizontalListView = R.id.group_horizontalListView,
                pager = R.id.pager, tx_title = R.id.tx_title, img_topbar = R.id.img_topbar,
                img_bottombar = R.id.img_bottombar;
        public static int img_sticker_item = R.id.img_sticker_item, ly_image = R.id.ly_image;
    }

    /**
     * These are R.color ids, not colour values, so they must be resolved through Resources before
     * use.
     */
    public static class ColorRes {
        public static int common_collage_bottom_text_color = R.color.common_collage_bottom_text_color;
        public static int common_collage_bottom_text_color_selected = R.color.common_collage_bottom_text_color_selected;
    }

    /**
     * Ids of two string resources, which must be resolved through Resources before they are shown.
     */
    public static class StringRes {
        public static int common_collage_selected_sticker_number = R.string.common_collage_selected_sticker_number;
        public static int common_collage_max_sticker_number = R.string.common_collage_max_sticker_number;
    }
}
