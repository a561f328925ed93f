/*
 * Renders through the given renderer at the fixed width and height, then mirrors the rows from top
 * to bottom. The renderer's bitmap is recycled and the mirrored copy is returned, so each call
 * renders anew.
 */
package org.cyvirix.lib.filter.gpu.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.cyvirix.lib.filter.gpu.core.GPUImageRenderer;

/**
 * An off-screen buffer of a fixed size that renders once and reads the picture back. As from a
 * GL frame buffer, rows come back bottom-up, so a renderer that is to read upright flips
 * vertically.
 */
public class PixelBuffer {

    private final int width;
    private final int height;
    private GPUImageRenderer renderer;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    /** The rendered picture, read back bottom-up; null without a renderer or image. */
    public Bitmap getBitmap() {
        Bitmap rendered = renderer == null ? null : renderer.render(width, height);
        if (rendered == null) {
            return null;
        }
        // The −1 scale on y, applied by createBitmap over the full width and height, reverses the
        // row order; a renderer set with flipVertical cancels it out.
        Matrix readBack = new Matrix();
        readBack.setScale(1, -1);
        Bitmap result = Bitmap.createBitmap(rendered, 0, 0, width, height, readBack, false);
        // The returned bitmap belongs to the caller.
        rendered.recycle();
        return result;
    }

    public void destroy() {
        // Drops only the reference; the renderer and its image are left as they were.
        renderer = null;
    }
}
