/*
 * A view that fits a drawable into its bounds and lets the user mark a part of it. setDrawable and
 * onSizeChanged both run layoutImage, which places the image in view pixels as imageRect and then
 * calls resetFrame to build a new frame inside it, so the frame starts over whenever the image,
 * the view size or the ratio changes. Touches move or resize the frame in view pixels, clamped to
 * imageRect. getCropImage maps the frame back to source pixels by the ratio of the bitmap's width
 * to imageRect's width.
 */
package com.miribex.potogrid.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a drawable fitted in the view with a crop frame over it. The frame keeps the ratio of
 * width to height set by setFloatRationWH (0 for a free frame); it starts as the largest such
 * frame in the middle of the image, and the user moves it by dragging inside it and resizes it by
 * dragging a corner. getCropImage gives the framed part at the source's resolution.
 */
public class CropImageView extends View {
    /**
     * Drag states: NONE, MOVE for dragging the whole frame, and corner indices 0 to 3 from
     * cornerAt for a resize, so MOVE must stay outside 0..3.
     */
    private static final int NONE = -1, MOVE = 4;
    private Drawable drawable;
    private float ratioWH;
    /**
     * Where the fitted image lies, in view pixels; it is empty while there is no drawable or the
     * view has no size, and then onDraw draws nothing and getCropImage returns null.
     */
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint shade = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dragging = NONE;
    /**
     * The previous touch point, updated on every event, so a move applies only the step since the
     * last event.
     */
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows the drawable; width and height give its size when positive, else its own. */
    public void setDrawable(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        if (drawable != null) {
            // The bounds set here are what layoutImage fits and onDraw scales, so their aspect
            // decides the image's shape on screen.
            drawable.setBounds(0, 0, width > 0 ? width : drawable.getIntrinsicWidth(),
                    height > 0 ? height : drawable.getIntrinsicHeight());
        }
        layoutImage();
    }

    public void setFloatRationWH(float ratioWH) {
        this.ratioWH = ratioWH;
        resetFrame();
    }

    /** The framed part of the source bitmap, or null when there is none. */
    public Bitmap getCropImage() {
        if (!(drawable instanceof BitmapDrawable) || imageRect.isEmpty()) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        // One scale, taken from the widths, serves both axes because layoutImage scales uniformly;
        // a 4000 px wide bitmap shown 1000 px wide gives 4, so a frame 250 px right of the image's
        // left edge starts at source x 1000.
        float scale = source.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
        // Width and height are cut to what is left of the bitmap past x and y, and raised to at
        // least 1 below, so rounding never asks createBitmap for pixels outside the source or for
        // an empty bitmap.
        int w = Math.min(source.getWidth() - x, Math.round(frame.width() * scale));
        int h = Math.min(source.getHeight() - y, Math.round(frame.height() * scale));
        return Bitmap.createBitmap(source, x, y, Math.max(1, w), Math.max(1, h));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the image in the middle of the view and starts a new frame. */
    private void layoutImage() {
        imageRect.setEmpty();
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            float dw = drawable.getBounds().width(), dh = drawable.getBounds().height();
            // Uniform fit: a view of 1000 x 1200 and bounds of 2000 x 1000 give min(0.5, 1.2) =
            // 0.5, an image of 1000 x 500 placed 350 px from the top.
            float scale = Math.min(getWidth() / dw, getHeight() / dh);
            float left = (getWidth() - dw * scale) / 2, top = (getHeight() - dh * scale) / 2;
            imageRect.set(left, top, left + dw * scale, top + dh * scale);
        }
        resetFrame();
    }

    private void resetFrame() {
        // With ratio 0 or less, the frame is the whole image; with no image, it is empty.
        frame.set(imageRect);
        if (ratioWH > 0 && !imageRect.isEmpty()) {
            // Widest frame of the ratio that fits: an image of 1000 x 500 with ratio 1.5 gives w =
            // min(1000, 750) = 750 and h = 500, centred.
            float w = Math.min(imageRect.width(), imageRect.height() * ratioWH);
            float h = w / ratioWH;
            frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                    imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null || imageRect.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.translate(imageRect.left, imageRect.top);
        // Maps the drawable's bounds onto imageRect, so the drawable draws in its own coordinates.
        canvas.scale(imageRect.width() / drawable.getBounds().width(), imageRect.height() / drawable.getBounds().height());
        drawable.draw(canvas);
        canvas.restore();
        // Full-width bands above and below the frame, then left and right pieces only over its
        // height, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shade);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shade);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shade);
        canvas.drawRect(frame, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested before the inside, so a touch near a corner resizes rather
                // than moves; a touch outside both does nothing until the next down.
                dragging = cornerAt(x, y);
                if (dragging == NONE && frame.contains(x, y)) {
                    dragging = MOVE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    // dx is held between how far the frame may go left (imageRect.left -
                    // frame.left, zero or less) and right (zero or more), so the frame stays in
                    // the image; dy likewise.
                    float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (dragging != NONE) {
                    resizeTo(dragging, x, y);
                }
                invalidate();
                break;
            default:
                dragging = NONE;
        }
        lastX = x;
        lastY = y;
        // Every event is consumed while there is a drawable, which keeps moves coming after the
        // down.
        return drawable != null;
    }

    /** The corner within reach of the point: 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
    private int cornerAt(float x, float y) {
        // Reach is 24 dp; corners are tried in order, so on a small frame with two corners in
        // reach the lower index wins.
        float reach = 24 * getResources().getDisplayMetrics().density;
        float[] xs = {frame.left, frame.right, frame.right, frame.left};
        float[] ys = {frame.top, frame.top, frame.bottom, frame.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) < reach && Math.abs(y - ys[i]) < reach) {
                return i;
            }
        }
        return NONE;
    }

    /** Moves the corner towards the point, the opposite corner staying, within the image. */
    private void resizeTo(int corner, float x, float y) {
        float min = 32 * getResources().getDisplayMetrics().density;
        // left holds for corners 0 and 3 and top for 0 and 1; the fixed point is the diagonally
        // opposite corner.
        boolean left = corner == 0 || corner == 3, top = corner < 2;
        float fixedX = left ? frame.right : frame.left, fixedY = top ? frame.bottom : frame.top;
        // Width is the finger's distance from the fixed corner, capped by the room from that
        // corner to the image edge and raised to 32 dp; the absolute value means crossing the
        // fixed corner never flips the frame.
        float w = Math.max(min, Math.min(Math.abs(x - fixedX), left ? fixedX - imageRect.left : imageRect.right - fixedX));
        float h = Math.max(min, Math.min(Math.abs(y - fixedY), top ? fixedY - imageRect.top : imageRect.bottom - fixedY));
        if (ratioWH > 0) {
            float roomH = top ? fixedY - imageRect.top : imageRect.bottom - fixedY;
            // The vertical room also caps the width: room 200 with ratio 1.5 caps w at 300, so a
            // 400 px drag gives a 300 x 200 frame.
            w = Math.min(w, roomH * ratioWH);
            h = w / ratioWH;
        }
        frame.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY, left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }
}
