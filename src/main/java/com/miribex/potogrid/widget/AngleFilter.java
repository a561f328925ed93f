/*
 * Rotates the pixel array in place. Each output pixel is mapped back to a source pixel around the
 * centre, and a zoom enlarges the picture so no empty corners show. setAngle changes the tilt for
 * the next pass.
 */
package com.miribex.potogrid.widget;

import android.graphics.PointF;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Tilts the picture by an angle around a centre, zoomed so that the turned picture still fills
 * the frame.
 */
public class AngleFilter extends GPUImageFilter {

    private float angle;
    private final PointF center;

    /**
     * @param radius kept for the form of the callers; the tilt always fills the whole frame
     * @param angle  the tilt in radians, above 0 clockwise
     * @param center the pivot, as fractions of width and height
     */
    public AngleFilter(float radius, float angle, PointF center) {
        this.angle = angle;
        this.center = center;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    @Override
    protected void onFilter(int[] pixels, int width, int height) {
        if (angle == 0) {
            return;
        }
        // A copy to read from, since the loop overwrites pixels.
        int[] src = pixels.clone();
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // Zoom enlarges the picture enough to cover the turned frame. Example: a square at 30
        // degrees has cos 0.866 and sin 0.5, so zoom is 0.866 + 0.5 = 1.366.
        double zoom = Math.abs(cos) + Math.abs(sin) * Math.max(width / (double) height, height / (double) width);
        double cx = center.x * width;
        double cy = center.y * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double dx = (x + 0.5 - cx) / zoom;
                double dy = (y + 0.5 - cy) / zoom;
                // Nearest-pixel sampling at pixel centres, clamped to the edge.
                int sx = (int) Math.max(0, Math.min(width - 1, Math.floor(cos * dx + sin * dy + cx)));
                int sy = (int) Math.max(0, Math.min(height - 1, Math.floor(-sin * dx + cos * dy + cy)));
                pixels[y * width + x] = src[sy * width + sx];
            }
        }
    }
}
