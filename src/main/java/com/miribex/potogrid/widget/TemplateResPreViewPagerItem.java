/*
 * A FrameLayout that shows template icons in a four-column RecyclerView grid, one square cell per
 * resource. Tapping a cell passes its resource to the OnResClickListener, marks that position
 * selected and rebinds every cell, so the selected cell shows its "_pressed" icon and the previous
 * one returns to its plain icon. Every bind records its holder in holders, and recycle() releases
 * the bitmap of each recorded holder. Without a listener, taps do nothing, not even change the
 * selection.
 */
package com.miribex.potogrid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miribex.potogrid.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.lib.screen.ScreenInfoUtil;

public class TemplateResPreViewPagerItem extends FrameLayout {
    private Context context;
    private List<CollageTemplateRes> resources;
    private List<Bitmap> bitmaps;
    private RecyclerView recyclerView;
    /**
     * Position 0 is selected until the first handled tap.
     */
    private int selectedIndex = 0;
    /**
     * Scratch value reused by each bind; it only holds the icon of the cell bound most recently.
     */
    private Bitmap iconBitmap;

    /**
     * Grows on every bind and is never cleared, so a reused holder appears once per bind.
     */
    private List<ItemHolder> holders = new ArrayList<ItemHolder>();

    public TemplateResPreViewPagerItem(Context context, List<CollageTemplateRes> resourceList) {
        super(context);
        resources = resourceList;
        initRecyclerView();
    }

    private void initRecyclerView() {
        context = getContext();
        bitmaps = new ArrayList<Bitmap>();

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.collage_template_pager_item, this, true);
        recyclerView = findViewById(R.id.recyleView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Four columns match the cell size set in onBindViewHolder, a quarter of the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return resources.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ItemHolder itemHolder = (ItemHolder) holder;
                final CollageTemplateRes resource = resources.get(position);
                // Each resource gets the context before its icon file name or bitmap is read
                // below.
                resource.setContext(context);

                // Example: "dir/a.png" becomes "dir/a_pressed.png". If the name has no dot, or the
                // asset does not load, the selected item shows its plain icon.
                if (selectedIndex == position) {
                    iconBitmap = null;
                    // The selected item shows the "_pressed" variant of its icon.
                    String normalpath = resource.getIconFileName();
                    // An empty or null file name skips the lookup and falls back to the plain
                    // icon.
                    if (!TextUtils.isEmpty(normalpath)) {
                        int dotPos = normalpath.lastIndexOf(".");
                        if (dotPos != -1) {
                            String pressedpath = normalpath.substring(0, dotPos) + "_pressed" + normalpath.substring(dotPos, normalpath.length());
                            Bitmap bitmap = BitmapUtil.getBitmapFromAssets(context.getResources(), pressedpath);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                iconBitmap = bitmap;
                            }
                        }
                    }
                    if (iconBitmap == null) {
                        iconBitmap = resource.getIconBitmap();
                    }
                } else {
                    iconBitmap = resource.getIconBitmap();
                }


                ViewGroup.LayoutParams params = itemHolder.rootLayout.getLayoutParams();
                // Cells are square at a quarter of the screen width, for example 270 by 270 pixels
                // on a 1080-pixel-wide screen; the params object is changed in place.
                params.width = ScreenInfoUtil.screenWidth(context) / 4;
                params.height = ScreenInfoUtil.screenWidth(context) / 4;

                // A new listener per bind captures this position, so a reused holder reports the
                // position it is currently bound to.
                itemHolder.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onResClickListener != null) {
                            onResClickListener.onResClick(resource);
                            // Set after the callback; notifyDataSetChanged then rebinds all cells
                            // so the pressed icon moves to this one.
                            selectedIndex = position;
                            notifyDataSetChanged();
                        }
                    }
                });

                // iconBitmap is a field shared by all binds, so it must be assigned above,
                // before this call.
                itemHolder.bindBitmap(iconBitmap);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View rootView = View.inflate(context, R.layout.collage_temp_recelyview_item, null);
                return new ItemHolder(rootView);
            }
        });

    }

    class ItemHolder extends RecyclerView.ViewHolder {
        FrameLayout rootLayout;
        MyImageView imageView;
        Bitmap bitmap;

        public ItemHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root);
            imageView = itemView.findViewById(R.id.iv_item);
        }

        /**
         * Detaches the bitmap from both background and image before recycling it, so the view is
         * not left drawing a recycled bitmap.
         */
        public void releaseBitmap() {
            imageView.setBackgroundDrawable(null);
            imageView.setImageBitmap(null);
            bitmap.recycle();
        }

        public void bindBitmap(Bitmap bitmap) {
            // The icon is shown as the view's background, not its image source, and the holder
            // registers itself in holders for recycle().
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            this.bitmap = bitmap;
            holders.add(this);
        }
    }

    /**
     * Releases every recorded holder, then recycles any bitmap in bitmaps that is not yet
     * recycled.
     */
    public void recycle() {
        for (ItemHolder holder : holders) {
            holder.releaseBitmap();
        }

        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }


    public interface OnResClickListener {
        void onResClick(CollageTemplateRes temp);
    }

    public void setOnResClickListener(OnResClickListener listener) {
        onResClickListener = listener;
    }

    OnResClickListener onResClickListener;

}
