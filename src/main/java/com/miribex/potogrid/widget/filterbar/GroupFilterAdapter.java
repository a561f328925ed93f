/*
 * Keeps one built view per position instead of reusing convertView, so each item's name and
 * asynchronous icon load happen only once, until setNeedRefresh clears the store.
 * notifyDataSetChanged then only toggles setSelected on the kept views.
 */
package com.miribex.potogrid.widget.filterbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.potogrid.R;

import org.cyvirix.instafilter.res.FilterRes;

import java.util.Arrays;

/**
 * The items of a filter group: each its filtered icon and name, the selected one highlighted.
 * Item views are kept until a refresh is asked for.
 */
public class GroupFilterAdapter extends BaseAdapter {

    private final Context context;
    private FilterRes[] items;
    /**
     * Same length as items, filled lazily by getView.
     */
    private View[] views;
    /**
     * -1 selects none.
     */
    private int selectedPosition = -1;

    public GroupFilterAdapter(Context context, FilterRes[] items) {
        this.context = context;
        this.items = items;
        this.views = new View[items.length];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = views[position];
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_group_filter, parent, false);
            ((TextView) view.findViewById(R.id.tv_filter_name)).setText(items[position].getName());
            // The icon arrives later through the callback into this item's ImageView; the view is
            // kept, so the load is not repeated.
            items[position].loadBitmapAsync(((ImageView) view.findViewById(R.id.iv_filter_icon))::setImageBitmap);
            views[position] = view;
        }
        view.setSelected(position == selectedPosition);
        return view;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** With true, the item views are built anew at the next layout. */
    public void setNeedRefresh(boolean needRefresh) {
        if (needRefresh) {
            // Cleared entries are inflated again, which reloads the name and icon.
            Arrays.fill(views, null);
        }
    }

    /** Drops the items and their views. */
    public void dispose() {
        // getCount returns 0 afterwards.
        items = new FilterRes[0];
        views = new View[0];
    }
}
