/*
 * Renders ImageMapAdapter items as icon-and-label views; the constructor is protected, so
 * instances come from subclasses or this package. Each getView inflates a new view of itemWidth
 * dp, binds the item's bitmap and label, and writes the created views back into the item map.
 * setImageSize records the height and padding and also passes them to the base class.
 */
package com.miribex.potogrid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.potogrid.R;

import org.cyvirix.lib.resource.adapter.ImageMapAdapter;
import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.lib.util.ScreenInfoUtil;

import java.util.Map;

public class ImageItemAdapter extends ImageMapAdapter {
    private Context context;
    /**
     * Width in dp, zero until setItemWidth is called; it is converted with ScreenInfoUtil.dip2px
     * in getView.
     */
    int itemWidth;

    public void setItemWidth(int w) {
        this.itemWidth = w;
    }


    protected ImageItemAdapter(Context context) {
        super(context);
        this.context = context;
    }

    int itemHeight;
    int itemPadding;

    @Override
    public void setImageSize(int imageHeight, int imagePadding) {
        super.setImageSize(imageHeight, imagePadding);
        this.itemHeight = imageHeight;
        this.itemPadding = imagePadding;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map map = null;

        // A new view is inflated on every call; convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.res_view_image_item, null);

        View root = convertView.findViewById(R.id.root);
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) root.getLayoutParams();
        layout.width = ScreenInfoUtil.dip2px(context, itemWidth);


        ImageView img = convertView.findViewById(R.id.item_image);
        map = getItemMap(position);
        Bitmap btm = (Bitmap) map.get("image");

        img.setImageBitmap(btm);

        TextView text = convertView.findViewById(R.id.item_text);

        // Overwritten on each bind, so the map holds the latest views for this position.
        map.put("ImageViewObgect", img);
        map.put("TextViewObgect", text);

        // The third item gets the img_mirror_new background for as long as the preference
        // "click_new_splash_btn" under "temp" reads back as null.
        if (position == 2 && PreferencesUtil.get(context, "temp", "click_new_splash_btn") == null)
            img.setBackgroundResource(R.drawable.img_mirror_new);
        if (null != map.get("text")) {
            String str = map.get("text").toString();
            // Keeps the text after the first underscore, or the whole string if there is none;
            // when the map has no text, the label keeps its layout default visibility.
            str = str.substring(str.indexOf("_") + 1);
            text.setText(str);
            text.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


}
