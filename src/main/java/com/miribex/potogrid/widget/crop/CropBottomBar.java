/*
 * Shows the crop options as a row of image items and passes taps straight to an outside listener.
 * show builds a fresh CropImageAdapter each time, disposing any earlier one, and hide disposes it,
 * detaches it from the layout and makes the bar invisible.
 */
package com.miribex.potogrid.widget.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.potogrid.R;

import org.cyvirix.lib.resource.adapter.ResImageAdapter;
import org.cyvirix.lib.resource.view.ResImageLayout;
import org.cyvirix.lib.resource.view.ResImageLayout.OnItemClickListener;

public class CropBottomBar extends RelativeLayout {

    private ResImageLayout imageLayout;
    public OnItemClickListener itemClickListener;
    private ResImageAdapter adapter;
    private Context context;

    public CropBottomBar(Context context) {
        super(context);
        init(context);
    }

    public CropBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Routes the inner layout's clicks through ItemClickHandler so the listener can be set after
     * construction.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_crop_bar, this, true);
        this.context = context;
        imageLayout = this.findViewById(R.id.bottomImageLayout);
        imageLayout.onItemClickListener = new ItemClickHandler();
    }

    /**
     * Each call replaces the adapter, so repeated calls hold only one; items use 58 by 58 images
     * and 1 is passed as the selected image location before the adapter is attached.
     */
    public void show() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
        }
        adapter = new CropImageAdapter(context);
        adapter.setImageSize(58, 58);
        adapter.setTextColor(getResources().getColor(R.color.home_bottom_tv));
        imageLayout.setSelectImageLocation(1);
        imageLayout.setAdapter(adapter);

        setVisibility(View.VISIBLE);
    }
    /**
     * INVISIBLE keeps the bar's space in the parent layout; with no adapter, hide only changes
     * visibility.
     */
    public void hide() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
            imageLayout.setAdapter(null);
        }
        setVisibility(View.INVISIBLE);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class ItemClickHandler implements OnItemClickListener {
        @Override
        public void onItemClick(View view, int id, String text) {
            // Taps with no listener set are ignored.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, id, text);
            }
        }
    }
}
