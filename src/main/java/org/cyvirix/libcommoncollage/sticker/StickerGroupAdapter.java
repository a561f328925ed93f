/*
 * List adapter for the sticker group strip. It shows one icon per group from StickerGroupProvider,
 * at full opacity with a visible marker for the selected group and at half opacity otherwise.
 * Every ViewHolder it creates or binds is kept in a list, so a selection change can recycle all
 * shown icon bitmaps before the strip redraws. getView recycles a holder's old bitmap before
 * binding the new one.
 */
package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.libcommoncollage.CollageRes;

public class StickerGroupAdapter extends BaseAdapter {

	private StickerGroupProvider itemsSource;
	
	private Context context;

	/**
	 * Starts at 0, so the first group is highlighted before any tap.
	 */
	private int selectedPosition = 0;

	private List<ViewHolder> holders;

	public StickerGroupAdapter(Context context) {
		itemsSource = StickerGroupProvider.getInstance(context);
		holders = new ArrayList<StickerGroupAdapter.ViewHolder>();
		this.context = context;
	}

	/**
	 * Recycles the bitmaps of every holder created or bound so far, then forgets those holders. It
	 * runs on every selection change, so each visible icon is reloaded in getView, which tracks
	 * its holder again.
	 */
	public void recycleHolders() {
		if (holders != null && holders.size() > 0) {
			for (int i = 0; i < holders.size(); i++) {
				holders.get(i).recycle();
			}
			holders.clear();
		}
	}

	/**
	 * Recycles every tracked icon and then asks for a redraw; getView reloads each visible icon
	 * and tracks its holder again.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		recycleHolders();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemsSource != null ? itemsSource.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		return itemsSource != null ? itemsSource.getGroup(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					CollageRes.LayoutRes.common_collage_sticker_group_item, parent, false);
			holder = new ViewHolder();
			holder.image = convertView
					.findViewById(CollageRes.IdRes.img_sticker_item);
			holder.layout = convertView.findViewById(CollageRes.IdRes.ly_image);
			holder.selectedImage = convertView.findViewById(CollageRes.IdRes.img_selected_sticker);
			convertView.setTag(holder);
			holders.add(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only a reused view that carries no ViewHolder tag gets here.
		if (holder == null) {
			return null;
		}
		// A holder that recycleHolders dropped is tracked again when its view is rebound.
		if (!holders.contains(holder)) {
			holders.add(holder);
		}
		// Frees the bitmap this row showed before, whether it was for this position or another
		// one.
		holder.recycle();
		if (itemsSource != null) {
			holder.image.setImageBitmap(itemsSource.getGroup(position)
					.getIconBitmap());
		}
		if (position == selectedPosition) {
			holder.selectedImage.setVisibility(View.VISIBLE);
			holder.image.setAlpha(1.0f);
		} else {
			holder.selectedImage.setVisibility(View.INVISIBLE);
			holder.image.setAlpha(0.5f);
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView image;
		public ImageView selectedImage;
		public View layout;
		/**
		 * Clears the view before recycling so it never draws a recycled bitmap. The drawable must
		 * be a BitmapDrawable, because any other type fails the cast.
		 */
		private void recycleImage(ImageView image) {
			if (image != null) {
				Drawable drawable = image.getDrawable();
				image.setImageBitmap(null);
				if (drawable != null) {
					BitmapDrawable bd = (BitmapDrawable) drawable;
					bd.setCallback(null);
					Bitmap bitmap = bd.getBitmap();
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
				}
			}
		}

		public void recycle() {
			recycleImage(image);
		}
	}
}
