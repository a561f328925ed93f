/*
 * Builds one GridView per sticker mode except STICKERALL and serves them as pager pages in enum
 * declaration order. Each grid gets its own StickerGridAdapter set to its mode. All grids are
 * created up front and reused: instantiateItem attaches the stored grid, and destroyItem detaches
 * it after freeing its adapter's bitmaps. setItemClickListener gives one listener to every grid,
 * and each grid carries its mode as a tag.
 */
package com.miribex.libsticker.sticker2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.miribex.libsticker.R;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<GridView> gridViews;

    public StickerPagerAdapter(Context context) {
        this.context = context;
        gridViews = new ArrayList<>();
        // A page's index is its mode's rank among the non-STICKERALL modes.
        for (StickerModeManager.StickerMode mode : StickerModeManager.StickerMode.values()) {
            if (mode == StickerModeManager.StickerMode.STICKERALL) {
                continue;
            }
            GridView gridView = (GridView) LayoutInflater.from(this.context).inflate(R.layout.sticker_gridview, null, false);
            // A click handler can read the mode of the clicked grid from this tag.
            gridView.setTag(mode);
            StickerGridAdapter adapter = new StickerGridAdapter(this.context);
            adapter.setMode(mode);
            gridView.setAdapter(adapter);
            gridViews.add(gridView);
        }

    }

    /**
     * Applies only to grids that already exist, which is all of them once the constructor has run.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        for (GridView view : gridViews) {
            view.setOnItemClickListener(listener);
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        GridView gridView = gridViews.get(position);
        if (gridView != null) {
            StickerGridAdapter adapter = (StickerGridAdapter) gridView.getAdapter();
            if (adapter != null) {
                // Frees the icon bitmaps of the page that is leaving; getView reloads them when
                // the page is attached again.
                adapter.recycleHolders();
            }
        }
        container.removeView(gridView);
    }

    @Override
    public int getCount() {
        // size() is never negative, so this returns the number of grids.
        return gridViews != null && gridViews.size() >= 0 ? gridViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pages are the GridViews themselves, since instantiateItem returns them.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(gridViews.get(position));
        return gridViews.get(position);
    }
}
