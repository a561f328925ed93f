/*
 * A RelativeLayout that adds nothing; the AttributeSet constructor is the one that layout
 * inflation from XML calls.
 */
package org.cyvirix.lib.text.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root content layout of the collage screen.
 */
public class ConstRelativeLayout extends RelativeLayout {

    public ConstRelativeLayout(Context context) {
        super(context);
    }

    public ConstRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
