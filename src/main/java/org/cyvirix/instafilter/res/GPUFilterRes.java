/*
 * Adds a filter type to WBRes. It starts as NOFILTER, which has no row in FilterFactory and so
 * yields a no-op filter.
 */
package org.cyvirix.instafilter.res;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;

/**
 * A resource that names a built-in filter.
 */
public class GPUFilterRes extends WBRes {

    private GPUFilterType filterType = GPUFilterType.NOFILTER;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }
}
