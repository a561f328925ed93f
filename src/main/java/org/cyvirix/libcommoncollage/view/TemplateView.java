/*
 * Draws a collage in three layers. First comes a background colour or a centre-cropped picture.
 * Next comes one rounded, optionally shadowed cell per template rectangle, holding the photo with
 * the same index, all turned about the centre. Last, the sticker layer lies on top. onDraw and
 * createOutputBitmap share drawCollage and getCellRect, so the screen and the saved output match,
 * because the output only scales the canvas. Touches reach the sticker layer first; the rest
 * select a cell or finish an armed swap through cellAt, which undoes the rotation. The setters
 * change fields and call invalidate, and filtered photos are cached per source bitmap.
 */
package org.cyvirix.libcommoncollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miribex.potogrid.widget.StickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.cyvirix.instafilter.FilterHelper;
import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;

/**
 * The collage canvas. It lays the photos of bitmapList, in order, into the cells of a template
 * scaled to the canvas, each photo filling its cell centred. The outer border is the margin round
 * the canvas and the inner border the gap between cells; cells have rounded corners of the radius,
 * an optional shadow, and the whole layout turns by the rotation degree. All sizes are pixels of
 * the canvas, and createOutputBitmap renders the same collage at another size.
 */
public class TemplateView extends View {
    /**
     * Photo i goes into cell i. Extra photos are not drawn, and a missing, null or recycled photo
     * leaves its cell plain grey. Swaps, rotations and flips change this list in place.
     */
    public List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    public TemplateSelectListener templateSelectListener;
    public TemplateActionListener templateActionListener;
    public int popupX;
    public int popupY;

    private CollageTemplateRes template;
    /**
     * This size is used only by createOutputBitmap while the view has no size of its own; onDraw
     * always uses the view's size.
     */
    private int canvasWidth;
    private int canvasHeight;
    private int innerWidth = 8;
    private int outerWidth = 8;
    /**
     * Nothing sets this back to false, so once the outer border has been set on its own, later
     * inner widths no longer move it.
     */
    private boolean outerHasSetting = false;
    private int radius = 0;
    private boolean shadow = false;
    private int shadowWidth = 0;
    private int rotationDegree = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FilterRes filterRes;
    /** Each photo through the filter, by photo. */
    private final Map<Bitmap, Bitmap> filteredBitmaps = new WeakHashMap<Bitmap, Bitmap>();
    private int backgroundColor = Color.WHITE;
    private Bitmap backgroundBitmap;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays the photos out in res; height and width are the canvas size until the view has its own.
     */
    public void setCollageStyle(CollageTemplateRes res, int height, int width) {
        template = res;
        canvasHeight = height;
        canvasWidth = width;
        invalidate();
    }

    /**
     * Sets the inner and outer border widths in pixels, -1 keeping one as it is. Until the outer
     * border has been set on its own (setOutterHasSetting), it follows the inner one.
     */
    public void updateBorderWidth(int progress, int innerWidth, int outerWidth) {
        // Example: before setOutterHasSetting, innerWidth 12 with outerWidth -1 sets both borders
        // to 12; afterwards the same call sets only the inner one. An outerWidth other than -1
        // always wins, because it is applied last.
        if (innerWidth != -1) {
            this.innerWidth = innerWidth;
            if (!outerHasSetting) {
                this.outerWidth = innerWidth;
            }
        }
        if (outerWidth != -1) {
            this.outerWidth = outerWidth;
        }
        invalidate();
    }

    public void setOutterHasSetting() {
        outerHasSetting = true;
    }

    public int getInnerWidth() {
        return innerWidth;
    }

    public int getOuterWidth() {
        return outerWidth;
    }

    public void updateRadius(int px) {
        radius = px;
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    public void setShadowWithWidth(boolean shadow, int width) {
        // The width is stored before setShadow redraws, and a width of 0 draws no shadow even when
        // shadow is true.
        shadowWidth = width;
        setShadow(shadow);
    }

    public void setRotationDegree(int degree) {
        rotationDegree = degree;
        invalidate();
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    /** Where the cell of the given fractions lies in a canvas of w by h pixels. */
    private RectF getCellRect(RectF cell, float w, float h) {
        // Cells are fractions of the area inside the outer border. Take a 400 by 300 canvas with
        // both borders 8: cell (0, 0, 0.5, 1) gets aw 384 and ah 284, so (8, 8, 200, 292). Its
        // right edge is inside the canvas, so it moves in 4 to 196. Its neighbour (0.5, 0, 1, 1)
        // starts at 204, which leaves the 8-pixel gap.
        float aw = w - 2 * outerWidth;
        float ah = h - 2 * outerWidth;
        float half = innerWidth / 2f;
        RectF r = new RectF(outerWidth + cell.left * aw, outerWidth + cell.top * ah,
                outerWidth + cell.right * aw, outerWidth + cell.bottom * ah);
        // Edges inside the canvas give half the gap to each neighbour; the outer border is the rest.
        r.left += cell.left > 0 ? half : 0;
        r.top += cell.top > 0 ? half : 0;
        r.right -= cell.right < 1 ? half : 0;
        r.bottom -= cell.bottom < 1 ? half : 0;
        return r;
    }

    /**
     * Renders the collage size pixels wide, in the canvas's proportions, and hands it to the
     * listener; null when there is no canvas yet.
     */
    public void createOutputBitmap(int size, BitmapReadyListener listener) {
        // The view's size wins once the view is laid out; before that, the size given to
        // setCollageStyle is used.
        float w = getWidth() > 0 ? getWidth() : canvasWidth;
        float h = getHeight() > 0 ? getHeight() : canvasHeight;
        if (w <= 0 || h <= 0) {
            listener.onBitmapReady(null);
            return;
        }
        // The height keeps the canvas proportions: size 1080 from a 400 by 300 canvas gives 810.
        // Scaling by 2.7 lets drawCollage work in view pixels, so the borders, radius and stickers
        // grow with the output.
        Bitmap out = Bitmap.createBitmap(size, Math.round(size * h / w), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(size / w, size / w);
        drawCollage(canvas, w, h);
        stickerLayer.drawStickers(canvas);
        // The listener is called on this thread before the method returns.
        listener.onBitmapReady(out);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCollage(canvas, getWidth(), getHeight());
    }

    private void drawCollage(Canvas canvas, float w, float h) {
        canvas.drawColor(backgroundColor);
        // The background is drawn before the rotation below, so it never turns with the cells.
        if (backgroundBitmap != null) {
            RectF all = new RectF(0, 0, w, h);
            canvas.drawBitmap(backgroundBitmap, centreCrop(backgroundBitmap, all), all, paint);
        }
        if (template == null) {
            return;
        }
        canvas.save();
        // Rotating about the centre turns all the cells together; cellAt undoes the same turn to
        // hit-test touches.
        canvas.rotate(rotationDegree, w / 2, h / 2);
        List<RectF> cells = template.getImageInfos();
        for (int i = 0; i < cells.size(); i++) {
            RectF r = getCellRect(cells.get(i), w, h);
            cellPaint.setColor(Color.LTGRAY);
            // cellPaint is shared by all the cells, so its shadow layer is set or cleared again
            // for each one.
            if (shadow && shadowWidth > 0) {
                cellPaint.setShadowLayer(shadowWidth, 0, 0, 0x99000000);
            } else {
                cellPaint.clearShadowLayer();
            }
            // The grey cell is drawn first, so its shadow lies under the photo and an empty cell
            // still shows.
            canvas.drawRoundRect(r, radius, radius, cellPaint);
            if (i < bitmapList.size() && bitmapList.get(i) != null && !bitmapList.get(i).isRecycled()) {
                Bitmap bitmap = filtered(bitmapList.get(i));
                // Clipping to the same rounded rectangle gives the photo the cell's corners; the
                // save and restore keep the clip to this one cell.
                Path clip = new Path();
                clip.addRoundRect(r, radius, radius, Path.Direction.CW);
                canvas.save();
                canvas.clipPath(clip);
                canvas.drawBitmap(bitmap, centreCrop(bitmap, r), r, paint);
                canvas.restore();
            }
        }
        canvas.restore();
    }

    /** The middle part of the bitmap that has the cell's proportions. */
    private static Rect centreCrop(Bitmap bitmap, RectF cell) {
        // Scales so the bitmap covers the cell, then takes the cell's size back in bitmap pixels.
        // A 1000 by 500 bitmap in a 200 by 200 cell gives scale 0.4, a 500 by 500 source and
        // Rect(250, 0, 750, 500).
        float scale = Math.max(cell.width() / bitmap.getWidth(), cell.height() / bitmap.getHeight());
        int w = Math.min(bitmap.getWidth(), Math.round(cell.width() / scale));
        int h = Math.min(bitmap.getHeight(), Math.round(cell.height() / scale));
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /**
     * -1 means no cell. selectedIndex is the cell that rotate and flip act on, and downIndex is
     * the cell under the last ACTION_DOWN.
     */
    private int selectedIndex = -1;
    private int downIndex = -1;
    private int swapIndex = -1;
    private OnSwapListener swapListener;

    /** Turns the selected cell's photo by degree. */
    public void rotate(float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        transformSelected(matrix);
    }

    /** Mirrors the selected cell's photo: -180 left to right, 0 top to bottom. */
    public void flip(float degree) {
        Matrix matrix = new Matrix();
        // The value is compared exactly; any value other than -180 mirrors top to bottom.
        if (degree == -180f) {
            matrix.postScale(-1, 1);
        } else {
            matrix.postScale(1, -1);
        }
        transformSelected(matrix);
    }

    private void transformSelected(Matrix matrix) {
        // Does nothing when there is no selection or when the list holds no photo at the selected
        // index.
        if (selectedIndex < 0 || selectedIndex >= bitmapList.size()) {
            return;
        }
        Bitmap bitmap = bitmapList.get(selectedIndex);
        // The transformed copy replaces the photo at the same index, with filtering on to smooth
        // it.
        bitmapList.set(selectedIndex, Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        invalidate();
    }

    /**
     * Arms a swap of the photo at position with the cell the next touch ends on; the two photos
     * change places and the listener hears of it.
     */
    public void setSwap(int position, OnSwapListener listener) {
        // The swap stays armed until the next ACTION_UP, which clears it whatever the outcome.
        swapIndex = position;
        swapListener = listener;
    }

    /** The cell under the point of this view, or -1. */
    private int cellAt(float x, float y) {
        if (template == null) {
            return -1;
        }
        // The touch point is turned back by -rotationDegree about the view's centre so it can be
        // tested against the unrotated cell rectangles; the first cell that contains it wins.
        float[] point = {x, y};
        Matrix unturn = new Matrix();
        unturn.setRotate(-rotationDegree, getWidth() / 2f, getHeight() / 2f);
        unturn.mapPoints(point);
        List<RectF> cells = template.getImageInfos();
        for (int i = 0; i < cells.size(); i++) {
            if (getCellRect(cells.get(i), getWidth(), getHeight()).contains(point[0], point[1])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downIndex = cellAt(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int upIndex = cellAt(event.getX(), event.getY());
            // A release while a swap is armed only finishes the swap. If it lands on another cell
            // and both indexes have photos, the two photos change places; a release outside the
            // cells or on the same cell just cancels the swap.
            if (swapListener != null) {
                OnSwapListener listener = swapListener;
                int from = swapIndex;
                swapListener = null;
                if (upIndex >= 0 && upIndex != from && Math.max(upIndex, from) < bitmapList.size()) {
                    Collections.swap(bitmapList, from, upIndex);
                    invalidate();
                    listener.onSwap(from, upIndex);
                }
            } else if (upIndex >= 0 && upIndex == downIndex && upIndex < bitmapList.size()) {
                selectedIndex = upIndex;
                popupX = (int) event.getRawX();
                popupY = (int) event.getRawY();
                if (templateSelectListener != null) {
                    templateSelectListener.onItemSelected(upIndex);
                }
            } else if (upIndex < 0) {
                selectedIndex = -1;
                if (templateSelectListener != null) {
                    templateSelectListener.onNoneSelected();
                }
            }
        }
        // Returning true for every event keeps the later events of the gesture, including
        // ACTION_UP, coming to this view.
        return true;
    }

    /** Shows every cell's photo through the filter; null or no filter shows them as they are. */
    public void setAllFilter(FilterRes filterRes) {
        // The cache is emptied and refilled at once for every usable photo; with no filter,
        // filtered returns early and nothing is cached.
        this.filterRes = filterRes;
        filteredBitmaps.clear();
        for (Bitmap bitmap : bitmapList) {
            if (bitmap != null && !bitmap.isRecycled()) {
                filtered(bitmap);
            }
        }
        invalidate();
    }

    private Bitmap filtered(Bitmap bitmap) {
        if (filterRes == null || filterRes.getFilterType() == GPUFilterType.NOFILTER) {
            return bitmap;
        }
        Bitmap result = filteredBitmaps.get(bitmap);
        if (result == null) {
            // A filter is built for each photo that is not yet cached, and later draws reuse the
            // cached result.
            result = FilterHelper.createFilter(getContext(), filterRes.getFilterType()).apply(bitmap);
            filteredBitmaps.put(bitmap, result);
        }
        return result;
    }

    /** The canvas background colour, shown where no picture is set. */
    public void setCanvasBackgroundColor(int color) {
        backgroundColor = color;
        // Choosing a colour drops the picture, while setCanvasBackground keeps the colour, which
        // still fills the canvas underneath the picture.
        backgroundBitmap = null;
        invalidate();
    }

    /** A picture that fills the canvas behind the cells, centred. */
    public void setCanvasBackground(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        invalidate();
    }

    // The sticker layer, which the text tool shares: its stickers lie over the collage, take the
    // touches that begin on them, and are saved with it. It has no window of its own, so a change
    // on it (a sticker or text added, moved or deleted) redraws the canvas that draws it.
    private final StickerView stickerLayer = new StickerView(getContext()) {
        @Override
        public void invalidate() {
            super.invalidate();
            TemplateView.this.invalidate();
        }
    };

    {
        // The listener is read when a sticker is deleted, so one set after construction is still
        // called. This block must stay below stickerLayer, because initialisers run in textual
        // order.
        stickerLayer.setOnStickerDeleteListener(() -> {
            if (templateActionListener != null) {
                templateActionListener.onStickerDeleted();
            }
        });
    }

    public StickerView getStickerLayer() {
        return stickerLayer;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With no parent to lay it out, the layer is given the whole view, placed at its origin.
        stickerLayer.layout(0, 0, right - left, bottom - top);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        // onDrawForeground runs after onDraw, so the stickers are drawn over the collage.
        stickerLayer.draw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The layer sees every event first; when it consumes one, this view's own onTouchEvent
        // does not see that event.
        boolean onSticker = stickerLayer.onTouchEvent(event);
        return onSticker || super.dispatchTouchEvent(event);
    }

    /**
     * The text tool puts its texts on the sticker layer it is handed (getStickerLayer), where they
     * are moved, drawn and saved with the stickers, so the canvas keeps nothing of it.
     */
    public void setShowTextView(InstaTextView3 showTextView) {
    }

    public int getStickerCount() {
        return stickerLayer.getStickerCount();
    }

    public void addSticker(Bitmap bitmap, boolean select) {
        stickerLayer.addSticker(bitmap, select);
        invalidate();
    }

    public interface TemplateSelectListener {
        void onItemSelected(int index);

        void onNoneSelected();
    }

    public interface TemplateActionListener {
        void onStickerDeleted();
    }

    public interface BitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }

    public interface OnSwapListener {
        void onSwap(int downIndex, int moveIndex);
    }
}
