package com.miribex.potogrid.widget.blurandpic;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Skeleton of the base of the collage's bottom sub-toolbars; its behaviour comes with the collage
 * scale tool.
 */
public class SubToolbarBase extends FrameLayout {

    public SubToolbarBase(Context context) {
        super(context);
    }

    public void hide() {
    }
}
