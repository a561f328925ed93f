/*
 * Shows a row of resource image items and forwards taps on them to a listener set from outside.
 * setAdapter installs the item adapter, first disposing any previous one, and sizes items from the
 * screen width. Before forwarding a tap, ItemClickHandler recolors every item's label so only the
 * tapped one is highlighted, and for some ids clears an item's background and stores a flag in
 * preferences.
 */
package com.miribex.potogrid.widget.collage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.adapter.BottomBarAdapter;
import com.miribex.potogrid.adapter.ImageItemAdapter;

import java.util.Map;

import org.cyvirix.lib.resource.adapter.ResImageAdapter;
import org.cyvirix.lib.resource.view.ResImageLayout;
import org.cyvirix.lib.resource.view.ResImageLayout.OnItemClickListener;
import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.lib.util.ScreenInfoUtil;

public class BottomBar extends RelativeLayout {

    private ResImageLayout imageLayout;
    private OnItemClickListener itemClickListener;
    private ResImageAdapter adapter;
    private Context context;

    public BottomBar(Context context) {
        super(context);
        init(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Routes the inner layout's item clicks through ItemClickHandler, so the outside listener can
     * be set or replaced later without touching the inner layout.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bottom_bar, this, true);
        imageLayout = this.findViewById(R.id.bottomImageLayout);
        imageLayout.onItemClickListener = new ItemClickHandler();
    }

    public void setAdapter(ResImageAdapter adapter) {
        // The previous adapter is disposed before the new one is stored, so only one adapter is
        // held at a time.
        if (this.adapter != null) {
            this.adapter.dispose();
            this.adapter = null;
        }
        this.adapter = adapter;
        // The adapter must be a BottomBarAdapter or an ImageItemAdapter, since any other type
        // fails the cast in the else branch; each item gets the screen width in dp divided by 5.5,
        // truncated, e.g. 360 dp gives 65.
        if (adapter instanceof BottomBarAdapter) {
            ((BottomBarAdapter) this.adapter).setItemWidth((int) (ScreenInfoUtil.screenWidthDp(getContext()) / 5.5));
            // Only BottomBarAdapter items get the 20 by 20 image size.
            this.adapter.setImageSize(20, 20);
        } else {
            ((ImageItemAdapter) this.adapter).setItemWidth((int) (ScreenInfoUtil.screenWidthDp(getContext()) / 5.5));
        }

        imageLayout.setAdapter(this.adapter);
        setVisibility(View.VISIBLE);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class ItemClickHandler implements OnItemClickListener {
        @Override
        public void onItemClick(View view, int id, String text) {
            if (itemClickListener != null) {
                // Runs only when an outside listener is set, so without one a tap changes no
                // colors or flags.
                adapter.notifyDataSetChanged();
                try {
                    // highlight the label of the clicked item, reset the others
                    for (int i = 0; i < adapter.getCount(); i++) {
                        // Items without a map are skipped; a map with no "id" entry fails the
                        // unboxing in the next line and lands in the catch below.
                        Map<String, Object> holder = adapter.getItemMap(i);
                        if (holder != null) {
                            if (id == (Integer) holder.get("id")) {
                                Object tv = holder.get("TextViewObgect");
                                if (tv instanceof TextView) {
                                    ((TextView) tv).setTextColor(getResources().getColor(R.color.bottom_bar_tv_press));
                                }
                            } else {
                                Object tv = holder.get("TextViewObgect");
                                if (tv instanceof TextView) {
                                    ((TextView) tv).setTextColor(getResources().getColor(R.color.bottom_bar_tv));
                                }
                            }
                        }
                    }
                    // The flag is saved right before the check, so the background of the item at
                    // position 0 is cleared whenever the saved value reads back non-null.
                    if (id == 0) {
                        PreferencesUtil.save(getContext(), "temp", "click_new_splash_btn", "yes");
                        if (PreferencesUtil.get(getContext(), "temp", "click_new_splash_btn") != null) {
                            Object iv = adapter.getItemMap(0).get("ImageViewObgect");
                            if (iv instanceof View) {
                                ((View) iv).setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                    }
                    // Like the filter flag below: only the first click clears the background of
                    // the item at position 5 and saves the flag.
                    if (id == 21) {
                        if (PreferencesUtil.get(getContext(), "temp", "click_new_flare_btn") == null) {
                            Object iv = adapter.getItemMap(5).get("ImageViewObgect");
                            if (iv instanceof View) {
                                ((View) iv).setBackgroundColor(Color.TRANSPARENT);
                            }
                            PreferencesUtil.save(getContext(), "temp", "click_new_flare_btn", "yes");
                        }
                    }
                    // Same first-click pattern as id 21 with its own flag, and it clears the same
                    // item at position 5.
                    if (id == 4) {
                        if (PreferencesUtil.get(getContext(), "temp", "click_new_filter_btn") == null) {
                            Object iv = adapter.getItemMap(5).get("ImageViewObgect");
                            if (iv instanceof View) {
                                ((View) iv).setBackgroundColor(Color.TRANSPARENT);
                            }
                            PreferencesUtil.save(getContext(), "temp", "click_new_filter_btn", "yes");
                        }
                    }
                } catch (Exception e) {
                    // Failures in the recoloring and flag steps are only printed, so the tap still
                    // reaches the outside listener below.
                    e.printStackTrace();
                }

                // The outside listener is called only after the label colors and flags have been
                // updated.
                itemClickListener.onItemClick(view, id, text);
            }
        }
    }
}
