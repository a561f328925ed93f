/*
 * Shows one tab per sticker group from an ImageResAdapter, each one 5.5th of the screen width,
 * with a mask over every group except the selected one. viewCache maps each position to the last
 * view bound there, and lastMaskView remembers the uncovered mask. setSelectedPosition uses both
 * to flip masks at once, then clearCache frees every tracked holder's bitmaps and
 * notifyDataSetChanged rebinds all cells. While selectedPosition is -1, no cell is masked.
 * setColors takes effect only at the next bind.
 */
package com.miribex.potogrid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.potogrid.R;

import org.cyvirix.lib.util.ScreenInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerGroupAdapter extends BaseAdapter {
    private Context context;
    private com.miribex.potogrid.widget.blurandpic.ImageResAdapter source;
    private List<StickerGroupViewHolder> holders;
    /**
     * -1 means no selection, which leaves every cell unmasked.
     */
    private int selectedPosition = -1;
    /**
     * Mask of the cell last shown as selected; setSelectedPosition covers it again when the
     * selection moves.
     */
    ImageView lastMaskView;
    /**
     * Position to last bound view; emptied by clearCache.
     */
    HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    public StickerGroupAdapter(Context context, com.miribex.potogrid.widget.blurandpic.ImageResAdapter adapter) {
        this.context = context;
        this.source = adapter;
        holders = new ArrayList<>();
    }

    private int backgroundColor = 0;
    private int maskColor = 0;

    /**
     * Frees both the icon and the mask bitmaps of each tracked holder, so visible cells need a
     * rebind afterwards, which setSelectedPosition triggers.
     */
    public void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
        if (holders != null && holders.size() > 0) {
            for (int i = 0; i < holders.size(); i++) {
                StickerGroupViewHolder holder = holders.get(i);
                holder.recycle();
            }
            holders.clear();
        }

    }

    /**
     * If the new position's view is cached, the old mask is shown and the new one hidden right
     * away; the rebind that follows then recomputes every mask from selectedPosition.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        View cachedView = viewCache.get(position);
        if (cachedView != null) {
            StickerGroupViewHolder holder = (StickerGroupViewHolder) cachedView.getTag();
            // Showing the old mask first keeps only one cell uncovered when the selection moves.
            if (holder.maskView != lastMaskView) {
                if (lastMaskView != null) {
                    lastMaskView.setVisibility(View.VISIBLE);
                    lastMaskView.invalidate();
                }
                lastMaskView = holder.maskView;
            }
            if (lastMaskView != null) {
                lastMaskView.setVisibility(View.INVISIBLE);
                lastMaskView.invalidate();
            }

        }
        // The cache and holders are cleared before the rebind, so getView fills them again from
        // the cells it binds.
        clearCache();
        notifyDataSetChanged();
    }

    public void setColors(int backgroundColor, int maskColor) {
        this.backgroundColor = backgroundColor;
        this.maskColor = maskColor;
    }

    @Override
    public int getCount() {
        return source != null ? source.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return source != null ? source.getRes(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerGroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sticker_group_item, parent, false);
            // Example: a 1080 px wide screen gives 1080 / 5.5 = 196.36, truncated to 196 px per
            // cell.
            float counts = 5.5f;
            int itemWidth = (int) (ScreenInfoUtil.getScreenWidth(context) / counts);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.MATCH_PARENT);
            convertView.setLayoutParams(lp);
            holder = new StickerGroupViewHolder();
            holder.imageView = convertView.findViewById(R.id.img_sticker_item);
            holder.maskView = convertView.findViewById(R.id.img_mask);
            holder.containerView = convertView.findViewById(R.id.ly_image);
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (StickerGroupViewHolder) convertView.getTag();
        }
        if (holder == null) {
            return null;
        }
        // Frees the icon and mask bitmaps of a reused view before it is rebound.
        holder.recycle();
        if (source != null) {
            holder.imageView.setImageBitmap(source.getRes(position).getIconBitmap());
        }
        // A cell is unmasked when it is the selected one or when there is no selection.
        if (position == selectedPosition || selectedPosition == -1) {
            holder.maskView.setVisibility(View.INVISIBLE);
            //记住位置选择修改的条件
            if (selectedPosition != -1)
                lastMaskView = holder.maskView;
        } else {
            holder.maskView.setVisibility(View.VISIBLE);
        }
        holder.containerView.setBackgroundColor(backgroundColor);
        holder.maskView.setBackgroundColor(maskColor);
        // Replaces the entry for this position, so the cache keeps the latest view per position;
        // one reused view can sit under several keys.
        viewCache.put(position, convertView);
        return convertView;
    }

    private static class StickerGroupViewHolder {
        public ImageView imageView;
        public ImageView maskView;
        public View containerView;

        private void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable d = imageView.getDrawable();
                imageView.setImageBitmap(null);
                if (d != null) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    bd.setCallback(null);
                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }

            }
        }

        /**
         * Frees both image views, unlike the single-image holders used elsewhere.
         */
        public void recycle() {
            recycleImage(imageView);
            recycleImage(maskView);
        }
    }
}
