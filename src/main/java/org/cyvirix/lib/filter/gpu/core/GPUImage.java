/*
 * Owns a single renderer, created with a base filter that leaves pixels unchanged; getRenderer
 * always returns that same instance.
 */
package org.cyvirix.lib.filter.gpu.core;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * The image engine behind GPUImageView: it holds the renderer that draws the picture.
 */
public class GPUImage {

    /** How a picture is placed in an output of another shape. */
    public enum ScaleType {
        /** Whole and centred, scaled to fit. */
        CENTER_INSIDE
    }

    private final GPUImageRenderer renderer = new GPUImageRenderer(new GPUImageFilter());

    public GPUImageRenderer getRenderer() {
        return renderer;
    }
}
