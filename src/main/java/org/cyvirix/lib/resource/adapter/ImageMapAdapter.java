/*
 * Keeps a list of maps added one by one and inflates a new item view for each position, filling
 * its image from "image" and its label from "text". The height set through setImageSize is
 * converted from dp to pixels, and the text colour comes from the base adapter. dispose recycles
 * every bitmap the list holds, so those bitmaps must not be shown anywhere else afterwards.
 */
package org.cyvirix.lib.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.potogrid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.util.ScreenInfoUtil;

/**
 * Items kept as maps: "image" (Bitmap), "text" and "id" (Integer), shown as res_view_image_item.
 */
public class ImageMapAdapter extends ResImageAdapter {
    private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    public ImageMapAdapter(Context context) {
        super(context);
    }

    public void addItem(Map<String, Object> item) {
        items.add(item);
    }

    @Override
    public Map<String, Object> getItemMap(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new view.
        View view = LayoutInflater.from(context).inflate(R.layout.res_view_image_item, null);
        Map<String, Object> item = getItemMap(position);
        ImageView image = view.findViewById(R.id.item_image);
        // A missing "image" entry passes null and leaves the view without a picture.
        image.setImageBitmap((Bitmap) item.get("image"));
        // imageHeight 0, the default, keeps the height from the layout file.
        if (imageHeight > 0) {
            image.getLayoutParams().height = ScreenInfoUtil.dip2px(context, imageHeight);
        }
        TextView text = view.findViewById(R.id.item_text);
        text.setTextColor(textColor);
        // Any object's toString serves as the label; a missing "text" shows an empty label.
        text.setText(item.get("text") == null ? "" : item.get("text").toString());
        return view;
    }

    /** Recycles the items' images and empties the list. */
    @Override
    public void dispose() {
        for (Map<String, Object> item : items) {
            Object image = item.get("image");
            // instanceof also skips entries with no image.
            if (image instanceof Bitmap) {
                ((Bitmap) image).recycle();
            }
        }
        items.clear();
    }
}
