/*
 * Keeps a list of stickers, each a bitmap with a matrix that maps it into view coordinates, drawn
 * in list order over an optional fitted image. onTouchEvent runs a small state machine in mode:
 * ACTION_DOWN chooses deletion, scaling or moving from where the touch lands, ACTION_MOVE applies
 * the change since lastX and lastY, and ACTION_UP or ACTION_CANCEL ends it. getImageRect is the
 * one mapping between view and image, used both for drawing and for getResultBitmap. The view owns
 * the sticker bitmaps and recycles them on delete or release.
 */
package com.miribex.potogrid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A base image (setImage), shown fitted and centred, with stickers on it. A touch on a sticker
 * selects it: dragging moves it, dragging the handle at its lower right corner scales it, and a tap
 * on the handle at its upper left corner deletes it. getResultBitmap draws the stickers onto the
 * image at the image's own size. Without an image it is a transparent sticker layer.
 */
public class StickerView extends View {
    /**
     * HOLD swallows the rest of a gesture that deleted a sticker, so nothing moves while later
     * events are still consumed.
     */
    private static final int NONE = 0, HOLD = 1, MOVE = 2, SCALE = 3;

    private final List<Sticker> stickers = new ArrayList<Sticker>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Both the touch radius and the drawn radius of the two handles, 12 dp.
     */
    private final float handleRadius = 12 * getResources().getDisplayMetrics().density;
    private Bitmap image;
    private Sticker selected;
    private int mode = NONE;
    private float lastX, lastY;
    private ResultBitmapListener resultListener;
    private OnStickerDeleteListener deleteListener;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGetResultBitmapListener(ResultBitmapListener listener) {
        this.resultListener = listener;
    }

    public void setOnStickerDeleteListener(OnStickerDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    public void addSticker(Bitmap bitmap) {
        addSticker(bitmap, true);
    }

    /** Adds the sticker in the middle, a quarter of the view's shorter side wide; null adds nothing. */
    public void addSticker(Bitmap bitmap, boolean select) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Sticker sticker = new Sticker(bitmap);
        float side = Math.min(getWidth(), getHeight()) / 4f;
        // The longer side is fitted to side: in an 800 × 1200 view side is 200, so a 400 × 300
        // bitmap gets scale 0.5 and is translated to (300, 525). Before layout side is 0 and the
        // bitmap keeps its own size.
        float scale = side > 0 ? side / Math.max(bitmap.getWidth(), bitmap.getHeight()) : 1f;
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        stickers.add(sticker);
        if (select) {
            selected = sticker;
        }
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Draws the stickers onto a copy of the image at its own size and hands it to the listener. */
    public void getResultBitmap() {
        Bitmap result = null;
        if (image != null && !image.isRecycled()) {
            // A mutable ARGB_8888 copy, so the stickers are never drawn onto the caller's image.
            result = image.copy(Bitmap.Config.ARGB_8888, true);
            RectF shown = getImageRect();
            Canvas canvas = new Canvas(result);
            // Maps view coordinates to image pixels: a 2000 × 1000 image in a 1000 × 1000 view is
            // shown at (0, 250, 1000, 750), so the canvas shifts by −250 and scales by 2, and a
            // sticker at view point (500, 500) lands on image pixel (1000, 500).
            canvas.scale(image.getWidth() / shown.width(), image.getHeight() / shown.height());
            canvas.translate(-shown.left, -shown.top);
            drawStickers(canvas);
        }
        if (resultListener != null) {
            resultListener.onResultBitmap(result);
        }
    }

    /** Draws the stickers alone, in this view's coordinates. */
    public void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            if (!sticker.bitmap.isRecycled()) {
                canvas.drawBitmap(sticker.bitmap, sticker.matrix, paint);
            }
        }
    }

    /** Drops the stickers, recycling their bitmaps, and the image, which stays its owner's. */
    public void release() {
        for (Sticker sticker : stickers) {
            sticker.bitmap.recycle();
        }
        stickers.clear();
        selected = null;
        image = null;
    }

    private RectF getImageRect() {
        // Fit-centre: the smaller of the two ratios keeps the whole image visible. It needs a
        // non-null image.
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        float w = image.getWidth() * scale, h = image.getHeight() * scale;
        return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null && !image.isRecycled()) {
            canvas.drawBitmap(image, null, getImageRect(), paint);
        }
        drawStickers(canvas);
        if (selected != null) {
            float[] c = selected.corners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            for (int i = 2; i < 8; i += 2) {
                frame.lineTo(c[i], c[i + 1]);
            }
            frame.close();
            Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(2);
            line.setColor(Color.WHITE);
            canvas.drawPath(frame, line);
            line.setStyle(Paint.Style.FILL);
            line.setColor(0xFFE53935);
            // The red circle on the upper left corner is the delete handle and the blue one on the
            // lower right is the scale handle; onTouchEvent tests the same two points.
            canvas.drawCircle(c[0], c[1], handleRadius, line);
            line.setColor(0xFF1E88E5);
            canvas.drawCircle(c[4], c[5], handleRadius, line);
        }
    }

    /** True while a touch that began on a sticker or a handle lasts; other touches pass on. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                // Handles exist only on the selected sticker, so without a selection only the hit
                // test below runs.
                float[] c = selected != null ? selected.corners() : null;
                if (c != null && Math.hypot(x - c[0], y - c[1]) <= handleRadius) {
                    // Deletion happens on the down event itself; the bitmap is recycled here
                    // because the view owns it.
                    stickers.remove(selected);
                    selected.bitmap.recycle();
                    selected = null;
                    mode = HOLD;
                    if (deleteListener != null) {
                        deleteListener.onStickerDeleted();
                    }
                } else if (c != null && Math.hypot(x - c[4], y - c[5]) <= handleRadius) {
                    mode = SCALE;
                } else {
                    selected = null;
                    // Walks from the end because later stickers are drawn on top, so the topmost
                    // hit wins. A miss leaves nothing selected and mode at NONE.
                    for (int i = stickers.size() - 1; i >= 0 && selected == null; i--) {
                        if (stickers.get(i).contains(x, y)) {
                            selected = stickers.get(i);
                            mode = MOVE;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    float[] m = selected.corners();
                    // The midpoint of the upper left and lower right corners is the sticker's
                    // centre, which stays fixed while scaling.
                    float cx = (m[0] + m[4]) / 2, cy = (m[1] + m[5]) / 2;
                    // The ratio of the finger's distance from the centre now to its distance at
                    // the last event: 100 px growing to 120 px scales by 1.2.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    selected.matrix.postScale(scale, scale, cx, cy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether this gesture was handled, then resets mode for the next one.
                boolean used = mode != NONE;
                mode = NONE;
                invalidate();
                return used;
        }
        // Down also lands here, so the first move is measured from the touch-down point.
        lastX = x;
        lastY = y;
        invalidate();
        return mode != NONE;
    }

    private static class Sticker {
        final Bitmap bitmap;
        final Matrix matrix = new Matrix();

        Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The corners on the view, clockwise from the upper left, as x, y pairs. */
        float[] corners() {
            // The bitmap corners (0,0), (w,0), (w,h), (0,h) are mapped through the matrix, so they
            // follow the sticker when it is moved or scaled.
            float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
            matrix.mapPoints(points);
            return points;
        }

        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            // Mapping the touch back through the inverse matrix into bitmap pixels lets a plain
            // rectangle test work however the sticker is scaled or moved.
            matrix.invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
        }
    }

    public interface ResultBitmapListener {
        void onResultBitmap(Bitmap bm);
    }

    public interface OnStickerDeleteListener {
        void onStickerDeleted();
    }
}
