/*
 * Builds every sticker page up front: for each StickerMode except STICKERALL it inflates a
 * GridView, tags it with the mode and fills it from that mode's sticker list. The pager then only
 * adds and removes these same views, so each page keeps its grid and adapter for the adapter's
 * whole life. One click listener serves all the grids, and notifyDataSetChanged refreshes every
 * grid so the selected marks follow SelectedStickers.
 */
package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import org.cyvirix.libcommoncollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One GridView page per sticker mode but STICKERALL, in StickerMode order, each with its mode as its
 * tag. A cell shows its sticker and, when SelectedStickers holds it, the selected mark.
 */
public class StickerPagerAdapter extends PagerAdapter {

    private final List<GridView> pages = new ArrayList<GridView>();

    public StickerPagerAdapter(Context context) {
        for (Common_Collage_StickerModeManager.StickerMode mode : Common_Collage_StickerModeManager.StickerMode.values()) {
            if (mode == Common_Collage_StickerModeManager.StickerMode.STICKERALL) {
                continue;
            }
            // Inflated with no parent, so the page gets default layout params only when
            // instantiateItem adds it to the pager.
            GridView page = (GridView) LayoutInflater.from(context).inflate(R.layout.sticker_gridview, null, false);
            page.setTag(mode);
            page.setAdapter(new PageAdapter(Common_Collage_StickerModeManager.getStickerLoader(context, mode)));
            pages.add(page);
        }
    }

    /**
     * The listener is shared, so it can tell pages apart by the mode stored as the tag of the
     * AdapterView it is handed.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        for (GridView page : pages) {
            page.setOnItemClickListener(listener);
        }
    }

    /** Redraws every page's selected marks from SelectedStickers. */
    @Override
    public void notifyDataSetChanged() {
        for (GridView page : pages) {
            ((BaseAdapter) page.getAdapter()).notifyDataSetChanged();
        }
        // The call to super lets the pager recheck its pages after the grids have redrawn.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key that instantiateItem returns, so identity is the test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in pages and is added again by the next
        // instantiateItem for that position.
        container.removeView(pages.get(position));
    }

    private static class PageAdapter extends BaseAdapter {
        private final StickerResManager stickers;

        PageAdapter(StickerResManager stickers) {
            this.stickers = stickers;
        }

        @Override
        public int getCount() {
            return stickers.getCount();
        }

        @Override
        public Object getItem(int position) {
            return stickers.getRes(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against parent without attaching, so the cell takes the grid's layout
                // params; otherwise the recycled convertView is reused.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_list_item, parent, false);
            }
            StickerRes res = stickers.getRes(position);
            ((ImageView) convertView.findViewById(R.id.list_item_image)).setImageBitmap(res.getIconBitmap());
            // INVISIBLE rather than GONE keeps every cell the same size, whether it is marked or
            // not.
            convertView.findViewById(R.id.list_item_select_img).setVisibility(
                    SelectedStickers.getInstance().isSelected(res) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
