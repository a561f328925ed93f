/*
 * Backs a grid of stickers for one group. setStickerGroup builds a StickerLoader2, whose items
 * getCount and getView read. getView builds or reuses a square cell, frees its old bitmap, tags it
 * with the item and binds a bitmap either at once or when an online load finishes. bindImage
 * attaches a click handler that toggles an item's selection, keeps selectedCount within 8 and
 * sends the current selectedItems list to the listener. release recycles every cell's bitmap and
 * clears the loader.
 */
package com.miribex.potogrid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.potogrid.R;
import com.miribex.potogrid.config.StickerConfig;
import com.miribex.potogrid.widget.StickerView;
import com.miribex.potogrid.widget.blurandpic.ImageResAdapter.ResItem;
import com.miribex.potogrid.widget.blurandpic.StickerSelectionListener;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.onlineImage.OnlineImageLoader;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * Class StickerGridAdapter 贴图网格的适配器
 */
public class StickerGridAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Every holder created in getView, kept so release can recycle their bitmaps; reused cells are
	 * not added again.
	 */
	private List<ViewHolder> holders;

	private StickerSelectionListener listener;

	/**
	 * Checked against the limit of 8 in bindImage; it starts from the StickerView's sticker count,
	 * or from its Integer tag when one is set, so stickers already placed count toward the limit.
	 */
	private int selectedCount;

	private StickerLoader2 loader;

	/**
	 * Items selected in this grid, in click order; the same list object is passed to the listener
	 * on every change.
	 */
	private List<ResItem> selectedItems = new ArrayList<ResItem>();
	/**
	 * Limits the network toast and config download in getView to once per adapter, so each pager
	 * page can show it once.
	 */
	private boolean networkToastShown = false;

	public StickerGridAdapter(Context context, StickerView stickerView) {
		this.context = context;
		holders = new ArrayList<ViewHolder>();
		selectedCount = stickerView.getStickerCount();
		if (stickerView.getTag() != null) {
			selectedCount = ((Integer) stickerView.getTag()).intValue();
		}
	}

	/**
	 * Pairs a cell's sticker image with its check-mark overlay; it is stored as the cell's tag so
	 * a reused view can be rebound.
	 */
	private static class ViewHolder {

		public ImageView imageView;

		public ImageView checkView;

        /**
         * Detaches the image and recycles the bitmap behind its BitmapDrawable, unless already
         * recycled, so its pixel memory is released before the cell shows another item.
         */
        private void recycleImage(ImageView iv) {
            if (iv != null) {
                Drawable drawable = iv.getDrawable();
                iv.setImageBitmap(null);
                if (drawable != null) {
                    ((BitmapDrawable) drawable).setCallback(null);
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

		public void recycle() {
            recycleImage(imageView);
		}
	}

	/**
	 * Must be called before the grid is shown: until then getCount reports 0 and no cell is bound.
	 * Returns this so it can be chained after the constructor.
	 */
	public StickerGridAdapter setStickerGroup(String group) {
		loader = StickerLoader2.create(context, group);
		return this;
	}

	/**
	 * The loader is cleared only inside the non-empty check, so it is kept when no cell was ever
	 * created.
	 */
	public void release() {
		if (holders != null && holders.size() > 0) {
			StickerGridAdapter.ViewHolder holder;
			for (int index = 0; index < holders.size(); ++index) {
				holder = holders.get(index);
				holder.recycle();
			}
			holders.clear();
			if (loader != null) {
				loader.clear();
				loader = null;
			}
		}
	}

	public void setListener(StickerSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * A bitmap returned at once is bound now. Otherwise onLoaded binds it later, unless the cell
	 * has since been bound to another item. On failure the cell stays empty.
	 */
	public void loadOnlineImage(String imageUrl, final ViewHolder holder, final ResItem item){
		Bitmap bmp = new OnlineImageLoader().loadImage(context, imageUrl, new OnlineImageLoader.ImageLoadListener() {
			@Override
			public void onFailed(Exception exception) {
			}

			@Override
			public void onLoaded(Bitmap bitmap) {
				if (holder.imageView.getTag() == item) {
					bindImage(bitmap, holder, item);
				}
			}
		});
		if(bmp!=null){
			bindImage(bmp, holder, item);
		}
	}

	private void bindImage(Bitmap bitmap, final ViewHolder holder, final ResItem item) {
		holder.imageView.setImageBitmap(bitmap);
		// The check mark follows the item's stored state, so a reused cell shows the right state
		// for its new item.
		holder.checkView.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks change nothing.
				if (listener != null) {
					if (item.isSelected()) {
						selectedCount--;
						item.setSelected(false);
						selectedItems.remove(item);
					} else {
						// Example: with 6 stickers already on the view, two items can be selected
						// here; the next click shows the limit toast and leaves the state as it
						// was.
						if (selectedCount >= 8) {
							String message = context.getResources().getString(R.string.max_sticker_toast);
							Toast.makeText(context, message, Toast.LENGTH_LONG).show();
							return;
						}
						selectedCount++;
						item.setSelected(true);
						selectedItems.add(item);
					}
					// Updated after the toggle, then the listener gets the whole current selection
					// rather than the one changed item.
					holder.checkView.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
					listener.onStickerListChanged(selectedItems);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return loader != null?
        loader.getCount():0;
	}

	@Override
	public Object getItem(int position) {
        // Reads straight from the loader, so it relies on setStickerGroup having been called.
        return loader.getRes(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View gridItemView = null;
		ViewHolder holder = null;
		if (convertView == null) {
			gridItemView = new FrameLayout(context);
			// The cell side is a fifth of the screen width less 30 dp, converted to pixels: on a
			// 360 dp screen that is 330 / 5 = 66 dp.
			int width = ScreenUtil.screenWidthDp(context) - 30;
			int len = width / 5;
			len = ScreenUtil.dip2px(context, len);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(len, len);
			gridItemView.setLayoutParams(layoutParams);
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The image is a ninth of the screen width in pixels, centred in the cell; a 1080 px
			// screen gives 120 px.
			int inwidth = ScreenUtil.screenWidthPx(context) / 9;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(inwidth, inwidth);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
			img.setLayoutParams(params);
			((FrameLayout) gridItemView).addView(img);
			ImageView checkImg = new ImageView(context);
			checkImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A 25 dp check mark at the bottom right, hidden until bindImage makes it visible or
			// invisible.
			int w = ScreenUtil.dip2px(context, 25);
			FrameLayout.LayoutParams checkp = new FrameLayout.LayoutParams(w, w);
			checkp.gravity = Gravity.RIGHT|Gravity.BOTTOM;
			checkImg.setLayoutParams(checkp);

			checkImg.setImageResource(R.drawable.img_select_sticker);
			checkImg.setVisibility(View.GONE);
			((FrameLayout) gridItemView).addView(checkImg);

			holder = new ViewHolder();
			holder.imageView = img;
			holder.checkView = checkImg;
			gridItemView.setTag(holder);
			holders.add(holder);
		} else {
			gridItemView = convertView;
			holder = (ViewHolder) gridItemView.getTag();
		}

		// Runs for new and reused cells alike, emptying the cell before the new item is bound.
		holder.recycle();

		// Without a loader the cell is returned empty.
		if (loader != null) {
			final ResItem item = loader.getItemHolder(position);
			// Marks the item this cell now shows, so a late online load for another item is not bound.
			holder.imageView.setTag(item);
			// Online items load by URL; others use the bitmap the item supplies.
			if(item.res.getImageType() == WBRes.LocationType.ONLINE){
				loadOnlineImage(item.res.getImageFileName(), holder, item);
			} else {
				Bitmap bitmap = item.getBitmap();
				if(bitmap != null){
					bindImage(bitmap, holder, item);
				} else {
					// A local item with no bitmap shows a toast and starts a config download, once
					// per adapter; the cell stays empty.
					if (!networkToastShown) {
						Toast.makeText(context, "Please open the network", Toast.LENGTH_LONG).show();
						StickerConfig.getInstance().downloadConfig(context, StickerConfig.CONFIG_URL);
						networkToastShown = true;
					}
				}
			}
		}

		return gridItemView;
	}
}
