/*
 * Fills the bottom bar with a fixed list of maps and passes them to ImageMapAdapter through
 * addItem. Each map holds an icon bitmap loaded from assets, a label string, an integer id and the
 * asset path of a selected-state icon. getView inflates a new item view on every call, sets its
 * width from itemWidth dp and shows the stored icon and label. It then writes the created
 * ImageView and TextView back into the item map, so code holding the map can reach the latest
 * views. setImageSize records an icon size that is used only for items without a label.
 */
package com.miribex.potogrid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.common.asset.AssetImageLoader;
import com.miribex.potogrid.R;
import com.miribex.potogrid.util.ConfigUtils;

import org.cyvirix.lib.resource.adapter.ImageMapAdapter;
import org.cyvirix.lib.util.ScreenInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class BottomBarAdapter extends ImageMapAdapter {
    private Context context;
    /**
     * Icon size in dp, applied only when an item has no text; setImageSize overwrites it.
     */
    int iconHeight = 20;
    int iconWidth = 20;

    public BottomBarAdapter(Context context) {
        super(context);
        this.context = context;

        // Every entry uses the same four keys (image, text, id and imageSelAssetFile), and items
        // are shown in the order they are added here.
        Map map = new HashMap();
        Bitmap btm = AssetImageLoader.loadBitmap("bottom/collage_photo.png");
        map.put("image", btm);
        map.put("text", context.getResources().getString(R.string.bootom_photo));
        map.put("id", 22);
        map.put("imageSelAssetFile", "bottom/collage_photo_w.png");
        addItem(map);

        Map template_ext_map = new HashMap();
        // For this item the "_w" file is the normal icon and the plain file is the selected one,
        // the reverse of the photo item above; the adjust item below follows the same pattern.
        Bitmap template_ext_btm = AssetImageLoader.loadBitmap("bottom/collage_temp_w.png");
        template_ext_map.put("image", template_ext_btm);
        template_ext_map.put("text", context.getResources().getString(R.string.bootom_template));
        template_ext_map.put("id", 23);
        template_ext_map.put("imageSelAssetFile", "bottom/collage_temp.png");
        addItem(template_ext_map);

        Map adjust_ext_map = new HashMap();
        Bitmap adjust_ext_btm = AssetImageLoader.loadBitmap("bottom/collage_adjust_w.png");
        adjust_ext_map.put("image", adjust_ext_btm);
        adjust_ext_map.put("text", context.getResources().getString(R.string.bootom_abjust));
        adjust_ext_map.put("id", 2);
        adjust_ext_map.put("imageSelAssetFile", "bottom/collage_adjust.png");
        addItem(adjust_ext_map);

        Map border_ext_map = new HashMap();
        Bitmap border_ext_btm = AssetImageLoader.loadBitmap("bottom/collage_bg.png");
        border_ext_map.put("image", border_ext_btm);
        border_ext_map.put("text", context.getResources().getString(R.string.bootom_border));
        border_ext_map.put("id", 24);
        border_ext_map.put("imageSelAssetFile", "bottom/collage_bg_select.png");
        addItem(border_ext_map);

        Map scale_ext_map = new HashMap();
        Bitmap scale_ext_btm = AssetImageLoader.loadBitmap("bottom/collage_scale.png");
        scale_ext_map.put("image", scale_ext_btm);
        scale_ext_map.put("text", context.getResources().getString(R.string.bootom_scale));
        scale_ext_map.put("id", 25);
        scale_ext_map.put("imageSelAssetFile", "bottom/collage_scale_sel.png");
        addItem(scale_ext_map);

        Map filter_ext_map = new HashMap();
        // The normal icon is the "_s" file and the selected icon is the file without the suffix.
        Bitmap filter_ext_btm = AssetImageLoader.loadBitmap("bottom/collage_tab_filter_s.png");
        filter_ext_map.put("image", filter_ext_btm);
        filter_ext_map.put("text", context.getResources().getString(R.string.bootom_filter));
        filter_ext_map.put("id", 4);
        filter_ext_map.put("imageSelAssetFile", "bottom/collage_tab_filter.png");
        addItem(filter_ext_map);

        Map text_ext_map = new HashMap();
        Bitmap text_ext_btm = AssetImageLoader.loadBitmap("bottom/collage_text.png");
        text_ext_map.put("image", text_ext_btm);
        text_ext_map.put("text", context.getResources().getString(R.string.bootom_text));
        text_ext_map.put("id", 20);
        text_ext_map.put("imageSelAssetFile", "bottom/collage_text_sel.png");
        addItem(text_ext_map);

        Map sticker_ext_map = new HashMap();
        Bitmap sticker_ext_btm = AssetImageLoader.loadBitmap("bottom/collage_sticker.png");
        sticker_ext_map.put("image", sticker_ext_btm);
        sticker_ext_map.put("text", context.getResources().getString(R.string.bootom_sticker));
        sticker_ext_map.put("id", 6);
        sticker_ext_map.put("imageSelAssetFile", "bottom/collage_sticker_sel.png");
        addItem(sticker_ext_map);

        // The video item is added last, and only when ConfigUtils.shouldShowVideo allows it. The
        // item count is therefore 8 or 9. Its selected asset is the same file as its normal one.
        if (ConfigUtils.shouldShowVideo(context)) {
            // 推荐
            Map recommend_ext_map = new HashMap();
            Bitmap recommend_ext_btm = AssetImageLoader.loadBitmap("bottom/" + "toolbar_recommend_video" + ".png");
            recommend_ext_map.put("image", recommend_ext_btm);
            recommend_ext_map.put("text", context.getResources().getString(R.string.bottom_video));
            recommend_ext_map.put("id", 33);
            recommend_ext_map.put("imageSelAssetFile", "bottom/" + "toolbar_recommend_video" + ".png");
            addItem(recommend_ext_map);
        }
    }

    /**
     * Item width in dp, converted with ScreenInfoUtil.dip2px for every view in getView; it starts
     * at 68.
     */
    int itemWidth = 68;

    public void setItemWidth(int w) {
        this.itemWidth = w;
    }


    /**
     * The height goes to iconHeight and the second argument, named imagePadding, is stored as
     * iconWidth; the base class also gets both values.
     */
    @Override
    public void setImageSize(int imageHeight, int imagePadding) {
        super.setImageSize(imageHeight, imagePadding);
        this.iconHeight = imageHeight;
        this.iconWidth = imagePadding;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map map = null;

        // convertView is never reused, so each bind inflates a new view while the bitmap is shared
        // from the map.
        convertView = LayoutInflater.from(context).inflate(R.layout.res_view_image_item, null);

        View root = convertView.findViewById(R.id.root);
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) root.getLayoutParams();
        layout.width = ScreenInfoUtil.dip2px(context, itemWidth);

        ImageView img = convertView.findViewById(R.id.item_image);

        TextView text = convertView.findViewById(R.id.item_text);
        // The label colour is read from resources on each bind.
        text.setTextColor(context.getResources().getColor(R.color.bottom_bar_tv));
        map = getItemMap(position);
        Bitmap btm = (Bitmap) map.get("image");

        img.setImageBitmap(btm);

        // These entries are overwritten on every bind, so the map always refers to the views most
        // recently bound for that position.
        map.put("ImageViewObgect", img);
        map.put("TextViewObgect", text);

        if (null != map.get("text")) {
            String str = map.get("text").toString();
            // Only the text after the first underscore is shown. Example: "1_Photo" shows "Photo";
            // with no underscore, indexOf returns -1 and the whole string stays.
            str = str.substring(str.indexOf("_") + 1);
            text.setText(str);
            text.setVisibility(View.VISIBLE);
        } else {
            // Without a label, the icon is centred with no top margin and sized to iconHeight by
            // iconWidth dp.
            text.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) img.getLayoutParams();
            params.topMargin = 0;
            params.height = ScreenInfoUtil.dip2px(context, iconHeight);
            params.width = ScreenInfoUtil.dip2px(context, iconWidth);
            params.gravity = Gravity.CENTER;
        }
        return convertView;
    }


}
