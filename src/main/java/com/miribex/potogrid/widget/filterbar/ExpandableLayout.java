/*
 * The header's click is connected in onFinishInflate, so both children must exist by the end of
 * inflation. A click first asks shouldIntercept, then toggles: collapsing reports afterwards,
 * while expanding reports onExpand before showing the content and onExpanded later. While
 * expanded, every size change of the layout posts onRefresh.
 */
package com.miribex.potogrid.widget.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A filter group: its first child is the header, its second the content, shown beside the
 * header while expanded. A tap on the header expands or collapses it.
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnExpandableLayoutListener {
        /** Before the content opens. */
        void onExpand();

        /** After a tap on the header closed the content. */
        void onCollapse();

        /** Once the opened content is laid out. */
        void onExpanded();

        /** When the opened content changed its size. */
        void onRefresh();

        /** True keeps the header tap from opening or closing the content. */
        boolean shouldIntercept();
    }

    /**
     * Package-private, so classes of this package can reach the header.
     */
    View headerView;
    private View contentView;
    private boolean expanded;
    private OnExpandableLayoutListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = getChildAt(0);
        contentView = getChildAt(1);
        // Starts hidden, matching expanded's initial false.
        contentView.setVisibility(GONE);
        headerView.setOnClickListener(v -> {
            if (listener != null && listener.shouldIntercept()) {
                return;
            }
            if (expanded) {
                collapse();
                if (listener != null) {
                    listener.onCollapse();
                }
            } else {
                if (listener != null) {
                    listener.onExpand();
                }
                expand();
                // Posted rather than called here, so it runs after this click handler returns and
                // after the visibility change has asked for a new layout.
                post(() -> {
                    if (listener != null) {
                        listener.onExpanded();
                    }
                });
            }
        });
    }

    /** @param index the group's place in its panel */
    public void setonExpandableLayoutListener(OnExpandableLayoutListener listener, int index) {
        this.listener = listener;
    }

    /**
     * expand and collapse notify no one; only header taps reach the listener.
     */
    public void expand() {
        expanded = true;
        contentView.setVisibility(VISIBLE);
    }

    /** Closes the content without telling the listener. */
    public void collapse() {
        expanded = false;
        contentView.setVisibility(GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (expanded && listener != null) {
            // Posted because onSizeChanged runs during layout, so the listener runs after the
            // layout pass in progress.
            post(() -> listener.onRefresh());
        }
    }
}
