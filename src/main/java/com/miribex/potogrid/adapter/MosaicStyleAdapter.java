/*
 * Lists the mosaic style thumbnails stored under the "mosaic/" asset folder, one cell per entry of
 * styleNames, and tracks which one is selected. setSelectedIndex moves the check mark and redraws
 * the list. getSelectedStylePath returns the asset path of the current choice. getView reuses one
 * holder per view, frees the previous bitmap and decodes the thumbnail from assets on every bind.
 * It sets margins so that both outer ends of the row get 10 dp and neighbouring cells are 10 dp
 * apart.
 */
package com.miribex.potogrid.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.potogrid.R;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.util.ScreenInfoUtil;

public class MosaicStyleAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Index into styleNames; it must lie in 0..25, or getSelectedStylePath throws
     * ArrayIndexOutOfBoundsException.
     */
    private int selectedIndex = 0;

    public MosaicStyleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Example: index 0 gives "mosaic/style_blur.jpg".
     */
    public String getSelectedStylePath() {
        return "mosaic/" + styleNames[selectedIndex];
    }

    /**
     * Not range-checked; the redraw moves the check mark to the new position.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Array order defines list position: 26 entries, with the blur style first and style_twelve
     * last.
     */
    private String[] styleNames = {
            "style_blur.jpg",
            "style_mosaic.jpg",
            "style_paint_1.jpg",
            "style_paint_2.jpg",
            "style_paint_3.jpg",
            "style_paint_4.jpg",
            "style_paint_5.jpg",
            "style_paint_6.jpg",
            "style_paint_7.jpg",
            "style_paint_8.jpg",
            "style_paint_9.jpg",
            "style_paint_10.jpg",
            "style_paint_11.jpg",
            "style_paint_12.jpg",
            "style_one.jpg",
            "style_two.jpg",
            "style_three.jpg",
            "style_four.jpg",
            "style_five.jpg",
            "style_six.jpg",
            "style_seven.jpg",
            "style_eight.jpg",
            "style_nine.jpg",
            "style_ten.jpg",
            "style_eleven.jpg",
            "style_twelve.jpg",
    };

    @Override
    public int getCount() {
        return styleNames.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MosaicViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_masoic_style_item, null);
            holder = new MosaicViewHolder();
            holder.imageView = convertView.findViewById(R.id.iv_content);
            holder.checkedView = convertView.findViewById(R.id.view_checked);
            holder.frameLayout = convertView.findViewById(R.id.fl_style);
            convertView.setTag(holder);
        } else {
            holder = (MosaicViewHolder) convertView.getTag();
        }
        // Runs for new and reused views alike; a freshly inflated view has no drawable, so nothing
        // is freed for it.
        holder.recycle();
        // Exactly one cell, the one at selectedIndex, shows the check mark.
        holder.checkedView.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        // The thumbnail is decoded from assets again on every bind; the recycle call above
        // released the previous bitmap.
        holder.imageView.setImageBitmap(BitmapUtil.getImageFromAssetsFile(context.getResources(), "mosaic/" + styleNames[position]));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.frameLayout.getLayoutParams();
        params.bottomMargin = ScreenInfoUtil.dip2px(context, 10.0F);
        params.topMargin = ScreenInfoUtil.dip2px(context, 10.0F);

        // Outer edges get 10 dp and inner edges 5 dp, so two neighbours together leave 10 dp.
        // Example: position 0 gets left 10 and right 5, and position 25 gets left 5 and right 10.
        params.leftMargin = ScreenInfoUtil.dip2px(context, position == 0 ? 10.0F : 5.0F);
        params.rightMargin = ScreenInfoUtil.dip2px(context, position == styleNames.length - 1 ? 10.0F : 5.0F);

        // Setting the params again makes the layout apply the changed margins.
        holder.frameLayout.setLayoutParams(params);
        return convertView;
    }

    public static class MosaicViewHolder {
        private ImageView imageView;
        private View checkedView;
        private FrameLayout frameLayout;

        /**
         * Clears the ImageView before recycling the old bitmap; the cast relies on the drawable
         * being a BitmapDrawable, as setImageBitmap produces.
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


        public void recycle() {
            recycleImage(imageView);
        }

    }
}
