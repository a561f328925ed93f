package com.miribex.potogrid.widget.scale;

import android.content.Context;
import android.widget.FrameLayout;

import com.miribex.potogrid.widget.blurandpic.SubToolbarBase;

import org.cyvirix.libcommoncollage.view.TemplateView;

/**
 * Skeleton of the collage scale toolbar: the members the collage screen calls. Its behaviour comes
 * with the collage scale tool.
 */
public class ScaleBarView extends SubToolbarBase {

    public ScaleBarView(Context context) {
        super(context);
    }

    public ScaleBarView bind(TemplateView templateView, int availableHeight, int screenWidth) {
        return this;
    }

    public ScaleBarView attachTo(FrameLayout container, int height) {
        return this;
    }

    public ScaleBarView show() {
        return this;
    }
}
