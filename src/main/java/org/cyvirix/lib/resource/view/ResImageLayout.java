/*
 * Builds one view per adapter item into a horizontal LinearLayout inside the scroll view, reading
 * each item's id and text once, when setAdapter is called. A tap marks its item as selected and
 * then calls the public listener. The selected index survives a new adapter and is applied to the
 * new children.
 */
package org.cyvirix.lib.resource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Map;

import org.cyvirix.lib.resource.adapter.ResImageAdapter;

/**
 * A horizontal bar of an adapter's image+text items. A tapped item becomes the selected one and
 * is reported with its map's "id" (its position when it has none) and "text".
 */
public class ResImageLayout extends HorizontalScrollView {
    public OnItemClickListener onItemClickListener;
    private final LinearLayout itemLayout;
    /**
     * −1 means nothing is selected; it matches no child, so every child is cleared.
     */
    private int selectedIndex = -1;

    public ResImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemLayout = new LinearLayout(context);
        addView(itemLayout);
    }

    /** Shows the adapter's items; null leaves the bar empty. */
    public void setAdapter(ResImageAdapter adapter) {
        itemLayout.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int index = i;
            Map<String, Object> item = adapter.getItemMap(i);
            // Example: at position 3, a map without an Integer "id" reports 3.
            final int id = item != null && item.get("id") instanceof Integer ? (Integer) item.get("id") : i;
            // The text is captured now, so later edits to the map do not change what a click
            // reports.
            final String text = item != null && item.get("text") != null ? item.get("text").toString() : null;
            View view = adapter.getView(i, null, itemLayout);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated before the listener runs.
                    setSelectImageLocation(index);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, id, text);
                    }
                }
            });
            itemLayout.addView(view);
        }
        // Reapplies the previous index; when the new adapter has fewer items, nothing is shown as
        // selected but the index is kept.
        setSelectImageLocation(selectedIndex);
    }

    public void setSelectImageLocation(int index) {
        selectedIndex = index;
        for (int i = 0; i < itemLayout.getChildCount(); i++) {
            itemLayout.getChildAt(i).setSelected(i == index);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int id, String text);
    }

    /**
     * An alias with no methods of its own; either type can be set as onItemClickListener.
     */
    public interface ItemClickListener extends OnItemClickListener {
    }
}
