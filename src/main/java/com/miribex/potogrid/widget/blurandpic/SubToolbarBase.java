/*
 * A base panel that swaps itself into a shared bottom container. attachTo records the container
 * and the height and must come before show, which resizes the container, clears it and adds this
 * panel full-width at that height. hide removes the panel from whatever parent holds it.
 */
package com.miribex.potogrid.widget.blurandpic;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miribex.potogrid.util.ViewHeightHelper;

/**
 * The base of the collage's bottom sub-toolbars: attached to the bottom-tools container at a
 * height, show puts it there in place of whatever the container held, and hide takes it out.
 */
public class SubToolbarBase extends FrameLayout {
    private FrameLayout container;
    private int barHeight;

    public SubToolbarBase(Context context) {
        super(context);
    }

    public SubToolbarBase attachTo(FrameLayout container, int height) {
        this.container = container;
        this.barHeight = height;
        return this;
    }

    public SubToolbarBase show() {
        ViewHeightHelper.setHeight(container, barHeight);
        container.removeAllViews();
        container.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        return this;
    }

    public void hide() {
        // Does nothing when the panel is not attached to a parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
