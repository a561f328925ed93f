/*
 * Shows a grid of sticker icons: the cell count and the images come from a StickerSource picked
 * through StickerModeManager, and the stickers list only decides which cells show a selection
 * mask. A constructor, setMode or setModeAndKey picks the source. loadStickers or
 * loadStickersWithMode then fills stickers with the items of one group key, frees the bitmaps of
 * every tracked holder and asks the grid to redraw. getView keeps one holder per row view and
 * frees its old bitmap before loading the new icon. It records each new holder in viewHolders so
 * that recycleHolders can free them all.
 */
package com.miribex.libsticker.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.libsticker.R;
import com.miribex.libsticker.sticker.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class StickerGridAdapter extends BaseAdapter {
    private Context context;
    private StickerSource source;
    /**
     * Items whose position field marks a selected cell; filled only by the load methods and never
     * used for images.
     */
    private List<StickerItem> stickers;
    /**
     * Every holder inflated by getView, kept so recycleHolders can release their bitmaps; emptied
     * there.
     */
    private List<StickerViewHolder> viewHolders;
    /**
     * STICKER1 is the mode the single-argument constructor uses to choose its source.
     */
    private StickerModeManager.StickerMode mode = StickerModeManager.StickerMode.STICKER1;
    /**
     * Compared with item.groupKey only in ONLINE mode; set only by setModeAndKey, so it is null
     * before that call.
     */
    private String selectedKey;
    private Handler handler = new Handler();

    /**
     * The source is scoped to one group, and the mode is taken from tag; selectedKey stays null,
     * so ONLINE matching succeeds only for items whose groupKey is also null.
     */
    public StickerGridAdapter(Context context, String tag, StickerGroup group) {
        this.context = context;
        viewHolders = new ArrayList<>();
        stickers = new ArrayList<>();
        source = StickerModeManager.getGroupSource(context, StickerModeManager.getMode(tag), group);
    }

    public StickerGridAdapter(Context context) {
        this.context = context;
        viewHolders = new ArrayList<>();
        stickers = new ArrayList<>();
        source = StickerModeManager.getSource(this.context, mode);
    }

    /**
     * Linear scan that is true when any loaded item's position equals the cell position; in ONLINE
     * mode the item's groupKey must also equal selectedKey. Example: items at positions 3 and 7
     * mask cells 3 and 7 only, and an empty list masks nothing.
     */
    private boolean isItemSelected(int position) {
        for (StickerItem item : stickers) {
            if (mode == StickerModeManager.StickerMode.ONLINE) {
                if (item.position == position && TextUtils.equals(item.groupKey, selectedKey)) {
                    return true;
                }
            } else {
                if (item.position == position) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Views still on screen keep their holders through their tags, but their icon ImageViews are
     * left empty until getView binds them again.
     */
    public void recycleHolders() {
        for (StickerViewHolder holder : viewHolders) {
            holder.recycle();
        }
        // After clearing, a reused view is still recycled in getView but is no longer tracked
        // here.
        viewHolders.clear();
    }

    /**
     * Switches to the mode's default source; selectedKey keeps its old value.
     */
    public void setMode(StickerModeManager.StickerMode mode) {
        this.mode = mode;
        this.source = StickerModeManager.getSource(this.context, this.mode);
    }


    public void setModeAndKey(StickerModeManager.StickerMode mode, StickerGroup group) {
        // group must be non-null. Its key string becomes selectedKey for ONLINE matching.
        String groupKey = group.getKey();
        this.mode = mode;
        this.selectedKey = groupKey;
        this.source = StickerModeManager.getGroupSource(this.context, this.mode, group);
    }

    /**
     * Filters exactly as loadStickers does: only items whose groupKey equals key are kept, and a
     * null key keeps only items with a null groupKey.
     */
    public void loadStickersWithMode(List<StickerItem> stickerItems, StickerModeManager.StickerMode mode, String key) {
        // Bitmaps shown for the old selection are released before the list is replaced and the
        // grid redraws.
        recycleHolders();
        this.stickers.clear();
        for (StickerItem item : stickerItems) {
            if (TextUtils.equals(item.groupKey, key)) {
                stickers.add(item);
            }
        }
        // Rebinds the visible cells, which reloads their icons and recomputes their masks.
        StickerGridAdapter.this.notifyDataSetChanged();
    }

    public void loadStickers(List<StickerItem> stickerItems, String key) {
        recycleHolders();
        this.stickers.clear();
        for (StickerItem item : stickerItems) {
            if (TextUtils.equals(item.groupKey, key)) {
                stickers.add(item);
            }
        }
        StickerGridAdapter.this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The cell count follows the source, not the loaded stickers; it is zero when no source
        // was resolved.
        return source != null ? source.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sticker_list_item, parent, false);
            holder = new StickerViewHolder();
            holder.imageView = convertView.findViewById(R.id.list_item_image);
            holder.maskView = convertView.findViewById(R.id.list_item_select_img);
            convertView.setTag(holder);
            // Only newly inflated holders are added, so each one is tracked once.
            viewHolders.add(holder);
        } else {
            holder = (StickerViewHolder) convertView.getTag();
            // Frees the bitmap left from the previous position before the same ImageView gets a
            // new icon.
            holder.recycle();
        }
        if (source != null) {
            // The icon is fetched on every bind, and the target ImageView is passed to
            // getIconBitmap.
            holder.imageView.setImageBitmap(source.getItem(position).getIconBitmap(holder.imageView));
        }
        if (isItemSelected(position)) {
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
        }
        return convertView;

    }


    /**
     * Holds the icon view and the selection mask view of one cell.
     */
    private static class StickerViewHolder {
        public ImageView imageView, maskView;

        /**
         * Detaches the drawable first, then recycles its bitmap if it is still live; the cast
         * relies on the drawable being a BitmapDrawable, as setImageBitmap in getView produces.
         */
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
         * Only the icon is freed; the mask view's image is left untouched.
         */
        public void recycle() {
            recycleImage(imageView);
        }
    }


}
