/*
 * Runs its members one after another over the same pixel array, each through its own run, so each
 * member's mix applies to its own step; the group's own mix then blends the chain's result with
 * the group's input.
 */
package org.cyvirix.lib.filter.gpu.father;

import java.util.List;

/**
 * A chain of filters, applied in order.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        // The list is stored without copying, so the caller's list and the group share the same
        // members.
        this.filters = filters;
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    /** The members themselves: changes to this list change the group. */
    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    /**
     * Under GL the group drew the image itself on its first pass only when this was set. On the
     * CPU every member runs over the image's pixels in turn, so nothing changes.
     */
    public void setUseImageOnDraw(boolean useImageOnDraw) {
    }

    @Override
    protected void onFilter(int[] pixels, int width, int height) {
        for (GPUImageFilter filter : filters) {
            filter.run(pixels, width, height);
        }
    }

    @Override
    public void destroy() {
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
    }
}
