/*
 * Holds a source bitmap and, after setStretch, a second bitmap in which only the band between one
 * and two thirds of the height is drawn taller; onDraw scales whichever one applies to the view's
 * bounds. setBitmap, setStretch and resetStretch each recycle the previous stretched bitmap first,
 * so at most one exists. The view takes over the source: recycle frees it too, while
 * getResultBitmap hands out a copy that the caller owns.
 */
package com.miribex.potogrid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a picture with its middle third stretched vertically: setStretch(f) makes the picture
 * f times its height longer, all of it in that band. While compare is on, the original shows at
 * its unstretched size.
 */
public class StretchView extends View {

    public interface OnResetListener {
        void onReset();
    }

    /** The size the owner gives the view; the owner keeps it in step with the layout params. */
    public int viewWidth;
    public int viewHeight;
    private int srcWidth;
    private int srcHeight;
    private Bitmap srcBitmap;
    private Bitmap dstBitmap;
    /**
     * While this is true, onDraw shows the source at srcWidth × srcHeight instead of the view's
     * bounds.
     */
    private boolean compare;
    private OnResetListener onResetListener;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public StretchView(Context context) {
        super(context);
    }

    public StretchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStretchViewResetListener(OnResetListener listener) {
        onResetListener = listener;
    }

    /** The view's size at zero stretch. */
    public void setSrcWidthHeight(int width, int height) {
        srcWidth = width;
        srcHeight = height;
    }

    public void setBitmap(Bitmap bitmap) {
        srcBitmap = bitmap;
        recycleDst();
        invalidate();
    }

    /**
     * Stretches the middle third of the picture so the whole grows by stretch times its height.
     * With init, the view is also placed topMargin below its parent's top.
     */
    public void setStretch(float stretch, boolean init, int topMargin) {
        // The margin changes only with init and only under margin-aware layout params; other
        // params are left as they are.
        if (init && getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = topMargin;
        }
        recycleDst();
        // A zero or negative stretch ends with no stretched bitmap, which onDraw treats as
        // unstretched.
        if (srcBitmap == null || srcBitmap.isRecycled() || stretch <= 0f) {
            return;
        }
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        int bandTop = h / 3;
        int bandBottom = h * 2 / 3;
        // Example: h = 300 and stretch 0.5 give extra 150 and a 450 px tall result. Rows 0..100
        // are copied as they are, rows 100..200 fill 100..350, and rows 200..300 move to 350..450.
        int extra = Math.round(h * stretch);
        dstBitmap = Bitmap.createBitmap(w, h + extra, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        canvas.drawBitmap(srcBitmap, new Rect(0, 0, w, bandTop), new Rect(0, 0, w, bandTop), paint);
        canvas.drawBitmap(srcBitmap, new Rect(0, bandTop, w, bandBottom),
                new Rect(0, bandTop, w, bandBottom + extra), paint);
        canvas.drawBitmap(srcBitmap, new Rect(0, bandBottom, w, h),
                new Rect(0, bandBottom + extra, w, h + extra), paint);
    }

    /** Back to no stretch; the owner takes its new baseline from viewWidth and viewHeight. */
    public void resetStretch() {
        // The owner is told only after the picture is back to the source, so it reads the new
        // baseline size from the unstretched state.
        recycleDst();
        invalidate();
        if (onResetListener != null) {
            onResetListener.onReset();
        }
    }

    /** Height of the stretched picture, 0 while there is none. */
    public int getDstBitmapHeight() {
        return dstBitmap == null ? 0 : dstBitmap.getHeight();
    }

    /** A copy of the stretched picture (the original when unstretched), the owner's to keep. */
    public Bitmap getResultBitmap() {
        Bitmap shown = dstBitmap != null ? dstBitmap : srcBitmap;
        // The copy is immutable and separate from this view's bitmaps, so it outlives recycle().
        return shown == null || shown.isRecycled() ? null : shown.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void setCompare(boolean compare) {
        this.compare = compare;
        invalidate();
    }

    /**
     * This also recycles the bitmap passed to setBitmap, so nothing else may use that bitmap
     * afterwards.
     */
    public void recycle() {
        recycleDst();
        if (srcBitmap != null) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
    }

    private void recycleDst() {
        if (dstBitmap != null) {
            dstBitmap.recycle();
            dstBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return;
        }
        // Without a stretched bitmap, the source fills the view's bounds.
        if (compare || dstBitmap == null) {
            int w = compare ? srcWidth : getWidth();
            int h = compare ? srcHeight : getHeight();
            canvas.drawBitmap(srcBitmap, null, new Rect(0, 0, w, h), paint);
        } else {
            canvas.drawBitmap(dstBitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }
}
