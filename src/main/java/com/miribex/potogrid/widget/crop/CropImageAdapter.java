/*
 * Builds the adapter's items from two parallel resource arrays, one map per entry holding the
 * decoded icon, the name and a one-based id.
 */
package com.miribex.potogrid.widget.crop;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;

import com.miribex.potogrid.R;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.resource.adapter.ImageMapAdapter;

/**
 * The crop-ratio bar's eight items, ids 1 to 8: the source's own ratio, free, 1:1, 4:3, 3:4,
 * 16:9, 9:16 and the golden ratio.
 */
public class CropImageAdapter extends ImageMapAdapter {

    public CropImageAdapter(Context context) {
        super(context);
        Resources res = context.getResources();
        String[] names = res.getStringArray(R.array.crop_ratio_names);
        TypedArray icons = res.obtainTypedArray(R.array.crop_ratio_icons);
        // The names set the count, so the icon array must have at least as many entries; entry i
        // gets id i + 1.
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("image", BitmapFactory.decodeResource(res, icons.getResourceId(i, 0)));
            item.put("text", names[i]);
            item.put("id", i + 1);
            addItem(item);
        }
        // The TypedArray is returned to the system once all the ids have been read.
        icons.recycle();
    }
}
