/*
 * Keeps the untouched source and a mutable result copy at the source's size. Each stroke is a Path
 * in bitmap pixels plus a Paint whose shader holds the pixels it paints, drawn into the result
 * when the finger lifts. Undo and redo move strokeCount, and redraw replays the first strokeCount
 * strokes over the source, so the path and paint lists must keep the same length and order.
 * fitSource keeps toView (bitmap to view) and its inverse toBitmap, used to draw and to map
 * touches. setSrcPath must come first, since touches are ignored while there is no result.
 */
package com.miribex.potogrid.widget.mosaic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.screen.ScreenInfoUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the source fitted into the view; a finger path paints, in the path width, mosaic blocks
 * (NORMAL), a blur (BLUR), the paint texture tiled (CUSTOM) or the style picture laid over the
 * photo (BITMAP) from the asset set by setResId, and ERASE paints the original back. Each stroke
 * can be undone and redone.
 */
public class MosaicCustomView extends View {

    public enum Mode {
        NORMAL, BLUR, CUSTOM, BITMAP, ERASE
    }

    public interface BackStatusListener {
        void onPreviousEnabled();

        void onNextEnabled();

        void onPreviousDisabled();

        void onNextDisabled();
    }

    /**
     * The unedited picture; redraw and ERASE read from it, and release leaves it alone.
     */
    private Bitmap srcBitmap;
    /**
     * Mutable ARGB_8888 copy that all strokes draw into; onDraw shows it and getEditResult copies
     * it.
     */
    private Bitmap resultBitmap;
    /**
     * This and blurLayer are built at the first NORMAL or BLUR stroke and reused after.
     */
    private Bitmap mosaicLayer;
    private Bitmap blurLayer;
    private Bitmap resBitmap;
    private String resId;
    private String outPath;
    private Mode mode = Mode.BLUR;
    /** Starts at the layout's checked width, rb_size_two's 17 dp. */
    private int pathWidth = ScreenInfoUtil.dip2px(getContext(), 17f);
    /** Strokes in bitmap coordinates; the first strokeCount are applied, the rest can be redone. */
    private final List<Paint> strokePaints = new ArrayList<>();
    private final List<Path> strokePaths = new ArrayList<>();
    /**
     * At most the list size; strokes past it are the tail that redo restores.
     */
    private int strokeCount;
    private Paint currentPaint;
    /**
     * The stroke in progress, drawn over the result by onDraw until finger up commits it; null
     * between strokes.
     */
    private Path currentPath;
    private BackStatusListener backStatusListener;
    private final Matrix toView = new Matrix();
    private final Matrix toBitmap = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public MosaicCustomView(Context context) {
        super(context);
    }

    public MosaicCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture to edit, read from bitmap; path names the file it came from. */
    public void setSrcPath(String path, Bitmap bitmap) {
        srcBitmap = bitmap;
        // A mutable copy, so strokes never change the source and redraw can always start over from
        // it.
        resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        requestLayout();
        invalidate();
    }

    /** The asset (e.g. "mosaic/paint_1.png") that CUSTOM and BITMAP strokes paint with. */
    public void setResId(String assetPath) {
        // The same asset again skips the reload.
        if (assetPath.equals(resId)) {
            return;
        }
        resId = assetPath;
        resBitmap = BitmapUtil.getImageFromAssetsFile(getResources(), assetPath);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Width in view pixels. */
    public void setPathWidth(int px) {
        // Read when a stroke starts, so a change applies from the next stroke.
        pathWidth = px;
    }

    /** Where getEditResult also saves the result as a JPEG. */
    public void setOutPath(String path) {
        outPath = path;
    }

    public void setOnBackStatusListener(BackStatusListener listener) {
        backStatusListener = listener;
    }

    /** The edited picture at the source's size, the caller's to keep. */
    public Bitmap getEditResult() {
        if (resultBitmap == null) {
            return null;
        }
        // An immutable copy, so later strokes don't change what the caller holds.
        Bitmap result = resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (outPath != null) {
            try (FileOutputStream out = new FileOutputStream(outPath)) {
                // JPEG at quality 95; a failed write is ignored.
                result.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                // the bitmap is still handed back
            }
        }
        return result;
    }

    public void undo() {
        if (strokeCount > 0) {
            // The stroke stays in the lists so redo can bring it back.
            strokeCount--;
            redraw();
        }
    }

    public void redo() {
        if (strokeCount < strokePaths.size()) {
            strokeCount++;
            redraw();
        }
    }

    public void release() {
        // After this onDraw and touches do nothing until setSrcPath gives a new result.
        for (Bitmap bitmap : new Bitmap[]{resultBitmap, mosaicLayer, blurLayer, resBitmap}) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        resultBitmap = mosaicLayer = blurLayer = resBitmap = null;
        resId = null;
    }

    /** Paints the result again from the source and the applied strokes. */
    private void redraw() {
        // Starts from the source each time, so each undo or redo repaints every applied stroke.
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        for (int i = 0; i < strokeCount; i++) {
            canvas.drawPath(strokePaths.get(i), strokePaints.get(i));
        }
        invalidate();
        notifyBackStatus();
    }

    private void notifyBackStatus() {
        if (backStatusListener == null) {
            return;
        }
        // Both pairs are sent on every change, so the listener can set both buttons from one call.
        if (strokeCount > 0) {
            backStatusListener.onPreviousEnabled();
        } else {
            backStatusListener.onPreviousDisabled();
        }
        if (strokeCount < strokePaths.size()) {
            backStatusListener.onNextEnabled();
        } else {
            backStatusListener.onNextDisabled();
        }
    }

    /** A stroke paint for the current mode, its shader laid out in bitmap coordinates. */
    private Paint newStrokePaint() {
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        Bitmap layer;
        Shader.TileMode tile = Shader.TileMode.CLAMP;
        switch (mode) {
            case NORMAL:
                if (mosaicLayer == null) {
                    // A 2000 x 1500 source gives block max(4, 50) = 50, a 40 x 30 filtered shrink,
                    // then an unfiltered enlargement that turns each small pixel into a flat 50 px
                    // block.
                    int block = Math.max(4, Math.max(w, h) / 40);
                    Bitmap small = Bitmap.createScaledBitmap(srcBitmap, Math.max(1, w / block), Math.max(1, h / block), true);
                    mosaicLayer = Bitmap.createScaledBitmap(small, w, h, false);
                }
                layer = mosaicLayer;
                break;
            case BLUR:
                if (blurLayer == null) {
                    // Shrinking to 1/12 and enlarging with filtering smooths out detail: 1200 x
                    // 900 goes to 100 x 75 and back.
                    Bitmap small = Bitmap.createScaledBitmap(srcBitmap, Math.max(1, w / 12), Math.max(1, h / 12), true);
                    blurLayer = Bitmap.createScaledBitmap(small, w, h, true);
                }
                layer = blurLayer;
                break;
            case CUSTOM:
                layer = resBitmap;
                // The texture repeats from the bitmap's origin instead of being stretched.
                tile = Shader.TileMode.REPEAT;
                break;
            case BITMAP:
                // Stretched to the source's size so the picture lines up with the photo; each
                // BITMAP stroke holds its own copy through its shader.
                layer = resBitmap == null ? null : Bitmap.createScaledBitmap(resBitmap, w, h, true);
                break;
            default:
                // ERASE: the shader is the source itself, so painting puts original pixels back.
                layer = srcBitmap;
                break;
        }
        // With no texture loaded for CUSTOM or BITMAP, no stroke starts.
        if (layer == null) {
            return null;
        }
        Paint paint = new Paint();
        // no anti-aliasing, so an eraser stroke over the same path restores every pixel
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Width changes from view to bitmap pixels: at a view scale of 0.5, a 51 px path is 102 px
        // in the bitmap; it is fixed for the stroke.
        paint.setStrokeWidth(toBitmap.mapRadius(pathWidth));
        // CLAMP on layers of the source's size maps each bitmap pixel to the same pixel of the
        // layer.
        paint.setShader(new BitmapShader(layer, tile, tile));
        return paint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitSource();
    }

    private void fitSource() {
        if (srcBitmap == null || getWidth() == 0) {
            return;
        }
        // A 1080 x 1500 view and a 2160 x 1620 source give min(0.5, 0.93) = 0.5, shown at 1080 x
        // 810 and 345 px down.
        float scale = Math.min(getWidth() / (float) srcBitmap.getWidth(), getHeight() / (float) srcBitmap.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - srcBitmap.getWidth() * scale) / 2f,
                (getHeight() - srcBitmap.getHeight() * scale) / 2f);
        toView.invert(toBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            return;
        }
        // Refitted on every draw, since setSrcPath may come after the last size change, when
        // fitSource had no source to fit.
        fitSource();
        canvas.save();
        // Drawing in bitmap coordinates makes the result and the in-progress path, both in bitmap
        // pixels, line up.
        canvas.concat(toView);
        canvas.drawBitmap(resultBitmap, 0, 0, bitmapPaint);
        if (currentPath != null) {
            canvas.drawPath(currentPath, currentPaint);
        }
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (resultBitmap == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        // Touches are mapped to bitmap pixels so the path can go straight into resultBitmap.
        toBitmap.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPaint = newStrokePaint();
                if (currentPaint == null) {
                    // Returning false on down means the rest of this gesture is not delivered.
                    return false;
                }
                currentPath = new Path();
                currentPath.moveTo(point[0], point[1]);
                // a tap paints a dot
                currentPath.lineTo(point[0] + 0.1f, point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    currentPath.lineTo(point[0], point[1]);
                    // A new stroke first drops the redo tail from both lists, keeping them in
                    // step.
                    while (strokePaths.size() > strokeCount) {
                        strokePaths.remove(strokeCount);
                        strokePaints.remove(strokeCount);
                    }
                    strokePaths.add(currentPath);
                    strokePaints.add(currentPaint);
                    strokeCount++;
                    // Only the new stroke is drawn on the result; there is no full replay.
                    new Canvas(resultBitmap).drawPath(currentPath, currentPaint);
                    currentPath = null;
                    notifyBackStatus();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the stroke without committing it.
                currentPath = null;
                break;
        }
        invalidate();
        return true;
    }
}
