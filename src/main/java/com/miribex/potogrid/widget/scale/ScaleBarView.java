/*
 * Builds a horizontally scrolling row of tappable labels from a string array once, in the
 * constructor. A tap parses the label's "w:h" text and rewrites the layout size of the
 * TemplateView given to bind. bind must run before the first tap, because applyRatio reads
 * templateView, availableHeight and screenWidth, and these hold null and zero until then.
 */
package com.miribex.potogrid.widget.scale;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.blurandpic.SubToolbarBase;

import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.view.TemplateView;

/**
 * The collage's ratio bar: one item a width:height ratio (R.array.collage_scale_ratios); a tapped
 * item resizes the canvas to that ratio, as large as fits the screen width by the available
 * height.
 */
public class ScaleBarView extends SubToolbarBase {
    private TemplateView templateView;
    private int availableHeight;
    private int screenWidth;

    public ScaleBarView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.collage_panel_bg));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtil.dpToPx(context, 16f);
        for (final String ratio : getResources().getStringArray(R.array.collage_scale_ratios)) {
            TextView item = new TextView(context);
            item.setText(ratio);
            item.setTextColor(getResources().getColor(R.color.collage_panel_text));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, 0, padding, 0);
            // Each listener captures its own ratio string, so a tap always applies the label it
            // was made for.
            item.setOnClickListener(v -> applyRatio(ratio));
            row.addView(item, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll);
    }

    /**
     * Returns this so the call can be chained after construction. screenWidth is the width tried
     * first and availableHeight the cap on height.
     */
    public ScaleBarView bind(TemplateView templateView, int availableHeight, int screenWidth) {
        this.templateView = templateView;
        this.availableHeight = availableHeight;
        this.screenWidth = screenWidth;
        return this;
    }

    /** Sizes the canvas to the "width:height" ratio: the full width, or the full height when that is too tall. */
    private void applyRatio(String ratio) {
        String[] parts = ratio.split(":");
        // Each label must be "number:number", or parsing fails; "4:3" gives widthByHeight 1.333.
        float widthByHeight = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        int width = screenWidth;
        int height = Math.round(screenWidth / widthByHeight);
        // Example: with screenWidth 1080 and availableHeight 1200, "3:4" (0.75) first gives height
        // 1440, which is too tall, so height becomes 1200 and width 900. "1:1" stays 1080 by 1080.
        if (height > availableHeight) {
            height = availableHeight;
            width = Math.round(availableHeight * widthByHeight);
        }
        // The view's own params object is reused, so its parent-specific type is kept.
        // setLayoutParams then requests a new layout.
        ViewGroup.LayoutParams params = templateView.getLayoutParams();
        params.width = width;
        params.height = height;
        templateView.setLayoutParams(params);
    }
}
