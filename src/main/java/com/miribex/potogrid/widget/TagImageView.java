/*
 * An ImageView that tracks where its drawable lands in view coordinates and skips drawing once the
 * bitmap is recycled. Each invalidate() call recomputes the rectangle, so getDrawImageRect returns
 * the value from the last invalidate, or an empty rectangle before the first one. onDraw casts the
 * drawable to BitmapDrawable, so only bitmap drawables may be set on this view.
 */
package com.miribex.potogrid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class  TagImageView extends ImageView {
    private RectF drawImageRect = new RectF();

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Maps the drawable's bounds through the image matrix and offsets them by the padding.
    private void updateDrawImageRect() {
        RectF tempRect = new RectF();
        Matrix matrix = getImageMatrix();
        final float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        if (getDrawable() != null) {
            Rect bounds = getDrawable().getBounds();
            // Right and bottom get one added before mapping, so bounds (0,0,99,49) are mapped as
            // the points (0,0) and (100,50).
            float[] srcPoint = new float[] {bounds.left, bounds.top, bounds.right + 1, bounds.bottom + 1};
            matrix.mapPoints(srcPoint);
            tempRect.set(srcPoint[0], srcPoint[1], srcPoint[2], srcPoint[3]);
            tempRect.left = tempRect.left + getPaddingLeft();
            tempRect.right = tempRect.right + getPaddingLeft();
            tempRect.top = tempRect.top + getPaddingTop();
            tempRect.bottom = tempRect.bottom + getPaddingTop();
        }
        // With no drawable the rectangle stays (0,0,0,0). A new RectF replaces the field, so a
        // rectangle returned earlier is not changed.
        drawImageRect = tempRect;
    }

    public RectF getDrawImageRect() {
        return drawImageRect;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        updateDrawImageRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A recycled bitmap is not drawn at all, since Canvas throws when asked to draw one.
            if(bitmap != null && !bitmap.isRecycled()){
                super.onDraw(canvas);
            }
        }
    }
}
