// Replacement for com.ant.liao.GifView (a GIF view library that no registry serves): plays the GIF
// resource given to setGifImage, drawn at the size given to setShowDimension, through the
// platform's ImageDecoder and AnimatedImageDrawable.
package com.ant.liao;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;

public class GifView extends ImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(int resId) {
        Drawable gif;
        try {
            gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
        } catch (IOException e) {
            throw new IllegalArgumentException("not a GIF resource: " + resId, e);
        }
        setImageDrawable(gif);
        if (gif instanceof Animatable) {
            ((Animatable) gif).start();
        }
    }

    public void setShowDimension(int width, int height) {
        setScaleType(ScaleType.FIT_XY);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
