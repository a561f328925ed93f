/*
 * Holds the source bitmap, filter, turn and flips that callers set one at a time, and builds a new
 * bitmap on each render call. render filters the whole image first, then composes one matrix: it
 * flips about the centre, turns about the centre, shifts the turned bounds to the origin, scales
 * them to fit and centres them in the output. The filtered intermediate is recycled after drawing,
 * but render never recycles the stored image.
 */
package org.cyvirix.lib.filter.gpu.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.util.Rotation;

/**
 * Draws a bitmap through a filter, flips and a quarter turn. As with GL texture coordinates, the
 * flips act on the image first and the turn comes after.
 */
public class GPUImageRenderer {

    private GPUImageFilter filter;
    private Bitmap image;
    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_INSIDE;

    public GPUImageRenderer(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** With recycle set, a copy is kept and the given bitmap recycled. */
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        // Keeping a copy makes the renderer the only holder, so recycling the caller's bitmap
        // right after is allowed; with recycle false the caller's bitmap itself is stored and
        // shared.
        image = recycle && bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap;
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
    }

    public Bitmap getImage() {
        return image;
    }

    public void deleteImage() {
        image = null;
    }

    /**
     * A new width x height bitmap holding the picture, placed by the scale type; null without a
     * live image.
     */
    public Bitmap render(int width, int height) {
        if (image == null || image.isRecycled()) {
            return null;
        }
        // A null filter draws the image directly; otherwise apply returns a new bitmap, which is
        // recycled below.
        Bitmap source = filter == null ? image : filter.apply(image);
        float w = source.getWidth();
        float h = source.getHeight();
        Matrix matrix = new Matrix();
        // Flipping about the centre leaves the bounds where they were, so the mapRect below
        // reflects only the turn.
        matrix.setScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1, w / 2, h / 2);
        // The angle relies on the Rotation order: ROTATION_270 has ordinal 3 and gives 270
        // degrees, clockwise on the Android canvas.
        matrix.postRotate(rotation.ordinal() * 90, w / 2, h / 2);
        RectF bounds = new RectF(0, 0, w, h);
        // For a 400x300 source turned 90 degrees, the bounds become 300 wide and 400 tall around
        // (200, 150), so left is 50 and top is −50.
        matrix.mapRect(bounds);
        float scale = Math.min(width / bounds.width(), height / bounds.height());
        // Moving the bounds to the origin before scaling lets the last translate centre the
        // picture in the output.
        matrix.postTranslate(-bounds.left, -bounds.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bounds.width() * scale) / 2, (height - bounds.height() * scale) / 2);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // At scale 1 no paint is used, so no smoothing is applied; scaled draws filter the bitmap.
        new Canvas(result).drawBitmap(source, matrix, scale == 1 ? null : new Paint(Paint.FILTER_BITMAP_FLAG));
        // Only the filter's intermediate is recycled; the stored image must stay usable for later
        // renders.
        if (source != image) {
            source.recycle();
        }
        return result;
    }
}
