/*
 * Inflates the header layout into itself and connects five of its views to ClickTypes; each click
 * reads the listener field when it happens, so the listener may be set or replaced at any time.
 */
package com.miribex.potogrid.widget.filter2.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.potogrid.R;

/**
 * The header of the bottom tool panels: cancel, three tabs and OK; it reports the tapped one.
 */
public class BottomToolsHeader extends LinearLayout {

    public enum ClickType {
        IV_LEFT, IV_MID, IV_RIGHT, OK, CANSEL
    }

    public interface OnBottomToolsHeaderClickListener {
        void onHeaderClick(ClickType clickType);
    }

    /**
     * The order must match ClickType's: the view at IDS[i] reports values()[i], and the first
     * three are the tabs that setViewState toggles.
     */
    private static final int[] IDS = {R.id.header_left, R.id.header_mid, R.id.header_right, R.id.header_ok, R.id.header_cancel};
    private OnBottomToolsHeaderClickListener listener;

    public BottomToolsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_tools_header, this, true);
        for (int i = 0; i < IDS.length; i++) {
            // A final local on each pass, so each lambda keeps its own type.
            final ClickType type = ClickType.values()[i];
            findViewById(IDS[i]).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onHeaderClick(type);
                }
            });
        }
    }

    public void setOnBottomToolsHeaderClickListener(OnBottomToolsHeaderClickListener listener) {
        this.listener = listener;
    }

    /** Marks the tab of the type as the current one. */
    public void setViewState(ClickType clickType) {
        // Only the three tabs are touched, so passing OK or CANSEL leaves all of them unselected.
        for (int i = 0; i < 3; i++) {
            View tab = findViewById(IDS[i]);
            tab.setSelected(clickType.ordinal() == i);
        }
    }
}
