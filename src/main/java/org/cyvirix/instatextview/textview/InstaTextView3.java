package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Skeleton of the text-overlay editor: the members the collage screen calls. Its behaviour comes
 * with the collage text tool.
 */
public class InstaTextView3 extends FrameLayout {

    public InstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstaTextView3 getShowTextView() {
        return this;
    }

    public void setStickerCanvasView(View canvasView) {
    }

    public void addText() {
    }

    public void release() {
    }
}
