/*
 * Puts a GPUImage's renderer inside an Android View. Setters forward the image, filter, turn and
 * flips to the renderer and then call requestRender, which marks the cached bitmap dirty and
 * invalidates the view. onDraw renders a new bitmap through getBitmap only while dirty, then
 * scales it to fit the view and centres it. The view keeps the caller's flips in its own fields,
 * so the getters report what was set, while the renderer may receive them swapped.
 */
package org.cyvirix.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.cyvirix.lib.filter.gpu.core.GPUImage;
import org.cyvirix.lib.filter.gpu.core.GPUImageRenderer;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.util.Rotation;

/**
 * Shows its image through a filter, a quarter turn and then flips of the turned picture,
 * scaled to fit and centred.
 */
public class GPUImageView extends View {

    public GPUImage mGPUImage = new GPUImage();
    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontally;
    private boolean flipVertically;
    /**
     * Last bitmap rendered for display, reused by onDraw until dirty is set again; null when there
     * was no live image.
     */
    private Bitmap rendered;
    /**
     * Starts true so that the first onDraw renders.
     */
    private boolean dirty = true;
    /**
     * Bitmap filtering smooths the picture when onDraw scales it.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GPUImageRenderer renderer() {
        return mGPUImage.getRenderer();
    }

    public void setImage(Bitmap bitmap) {
        // With false the caller's bitmap is stored as it is, neither copied nor recycled; if the
        // caller recycles it later, rendering returns null and nothing is drawn.
        renderer().setImageBitmap(bitmap, false);
        requestRender();
    }

    /** The source bitmap, null when there is none. */
    public Bitmap getImage() {
        return renderer().getImage();
    }

    /** Sets the filter and destroys the one it replaces. */
    public void setFilter(GPUImageFilter filter) {
        // The old filter is destroyed only when it is a different object, so setting the current
        // filter again does not destroy it.
        GPUImageFilter old = getFilter();
        if (old != null && old != filter) {
            old.destroy();
        }
        setFilterNotRecycle(filter);
    }

    /**
     * The previous filter is left untouched and stays the caller's to destroy.
     */
    public void setFilterNotRecycle(GPUImageFilter filter) {
        renderer().setFilter(filter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return renderer().getFilter();
    }

    /** Sets the turn and keeps the flips. */
    public void setRotate(Rotation rotation) {
        setRotation(rotation, flipHorizontally, flipVertically);
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontally = flipHorizontal;
        this.flipVertically = flipVertical;
        // The renderer flips before it turns: after a quarter turn a flip acts on the other axis.
        boolean quarter = rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270;
        // Example: ROTATION_90 with only flipHorizontal set reaches the renderer as flipVertical
        // true and flipHorizontal false.
        renderer().setRotation(rotation, quarter ? flipVertical : flipHorizontal, quarter ? flipHorizontal : flipVertical);
        requestRender();
    }

    public void setFlipHorizontally(boolean flip) {
        setRotation(rotation, flip, flipVertically);
    }

    public boolean getFlipHorizontally() {
        return flipHorizontally;
    }

    public void setFlipVertically(boolean flip) {
        setRotation(rotation, flipHorizontally, flip);
    }

    public boolean getFlipVertically() {
        return flipVertically;
    }

    /** Draws again, after the filter's values changed. */
    public void requestRender() {
        // Setting dirty makes the next onDraw call getBitmap again; invalidate alone would only
        // redraw the cached bitmap.
        dirty = true;
        invalidate();
    }

    /** A new bitmap of the picture as shown, at the image's resolution; null without an image. */
    public Bitmap getBitmap() {
        Bitmap image = getImage();
        if (image == null || image.isRecycled()) {
            return null;
        }
        // A quarter turn swaps the output's sides: a 400x300 image at ROTATION_90 renders into a
        // 300x400 bitmap, so the turned picture fills it at scale 1.
        boolean quarter = rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270;
        return renderer().render(quarter ? image.getHeight() : image.getWidth(),
                quarter ? image.getWidth() : image.getHeight());
    }

    public void destroy() {
        // Only references are dropped here; the renderer keeps the same filter object set after it
        // is destroyed.
        renderer().deleteImage();
        getFilter().destroy();
        rendered = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rendering runs here on the UI thread, at most once per requestRender, and each time
        // allocates a new bitmap at the image's full size.
        if (dirty) {
            rendered = getBitmap();
            dirty = false;
        }
        if (rendered == null) {
            return;
        }
        // Fit scale: a 300x400 bitmap in a 600x600 view gets min(2, 1.5) = 1.5, is drawn 450x600
        // and is offset 75 px horizontally.
        float scale = Math.min(getWidth() / (float) rendered.getWidth(), getHeight() / (float) rendered.getHeight());
        // save and restore keep this translate and scale from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate((getWidth() - rendered.getWidth() * scale) / 2, (getHeight() - rendered.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(rendered, 0, 0, paint);
        canvas.restore();
    }
}
