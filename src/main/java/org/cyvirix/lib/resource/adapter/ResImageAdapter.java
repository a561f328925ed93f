/*
 * Base for the adapters that ResImageLayout shows: it stores the context, the image size and the
 * text colour that subclasses read when they build views, and routes getItem through getItemMap so
 * both return the same map. The base getItemMap returns null, which ResImageLayout treats as an
 * item with no id or text.
 */
package org.cyvirix.lib.resource.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.BaseAdapter;

import java.util.Map;

/**
 * The adapter of a ResImageLayout's image+text items. Each item may carry a map whose "id" is
 * reported on a click and whose "text" is its label.
 */
public abstract class ResImageAdapter extends BaseAdapter {
    protected Context context;
    protected int imageHeight;
    protected int imagePadding;
    /**
     * White unless setTextColor is called.
     */
    protected int textColor = Color.WHITE;

    public ResImageAdapter(Context context) {
        this.context = context;
    }

    /** The image's height and padding in dp. */
    public void setImageSize(int imageHeight, int imagePadding) {
        this.imageHeight = imageHeight;
        this.imagePadding = imagePadding;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Map<String, Object> getItemMap(int position) {
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Frees the items' images. */
    public void dispose() {
    }
}
