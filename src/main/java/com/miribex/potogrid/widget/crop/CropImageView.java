package com.miribex.potogrid.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Skeleton of the crop view: the members the crop screen calls. Its behaviour comes with the
 * collage cell tools.
 */
public class CropImageView extends View {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatRationWH(float ratioWH) {
    }

    public Bitmap getCropImage() {
        return null;
    }

    public void setDrawable(Drawable drawable, int width, int height) {
    }
}
