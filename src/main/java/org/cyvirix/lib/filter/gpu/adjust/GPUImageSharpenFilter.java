/*
 * Sharpens each colour channel with a four-neighbour Laplacian: the result is centre + sharpness ×
 * (4 × centre − sum of the neighbours), clamped to 0..255, and alpha is kept from the centre
 * pixel.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Sharpness: -4..4, each pixel pushed away from (or, below 0, towards) its four neighbours; 0
 * leaves the image as it is.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {

    private float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    protected void onFilter(int[] pixels, int width, int height) {
        // Neighbours are read from an untouched copy, so pixels already written in this pass never
        // feed later ones.
        int[] src = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = src[y * width + x];
                // At the borders the coordinates are clamped, so an edge pixel stands in for its
                // own missing neighbour and no read leaves the row or the array.
                int left = src[y * width + Math.max(x - 1, 0)];
                int right = src[y * width + Math.min(x + 1, width - 1)];
                int up = src[Math.max(y - 1, 0) * width + x];
                int down = src[Math.min(y + 1, height - 1) * width + x];
                int result = c & 0xFF000000;
                // Shifts 0, 8 and 16 select blue, green and red in turn.
                for (int shift = 0; shift <= 16; shift += 8) {
                    int around = ((left >> shift) & 0xFF) + ((right >> shift) & 0xFF)
                            + ((up >> shift) & 0xFF) + ((down >> shift) & 0xFF);
                    int centre = (c >> shift) & 0xFF;
                    // Example: centre 100, neighbours summing to 360, sharpness 1 gives 100 + (400
                    // − 360) = 140.
                    result |= clamp(centre + sharpness * (4 * centre - around)) << shift;
                }
                pixels[y * width + x] = result;
            }
        }
    }
}
