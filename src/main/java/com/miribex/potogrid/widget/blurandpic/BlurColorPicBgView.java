package com.miribex.potogrid.widget.blurandpic;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import org.cyvirix.libcommoncollage.view.TemplateView;

/**
 * Skeleton of the collage background panel: the members the collage screen calls. Its behaviour
 * comes with the collage background tool.
 */
public class BlurColorPicBgView extends FrameLayout {

    public BlurColorPicBgView(Context context) {
        super(context);
    }

    public BlurColorPicBgView setTemplateView(TemplateView templateView) {
        return this;
    }

    public BlurColorPicBgView setContainer(FrameLayout container) {
        return this;
    }

    public void show() {
    }

    public void hide() {
    }

    public void release() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
