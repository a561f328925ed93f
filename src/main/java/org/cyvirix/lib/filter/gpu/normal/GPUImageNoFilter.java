package org.cyvirix.lib.filter.gpu.normal;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * The identity filter.
 */
public class GPUImageNoFilter extends GPUImageFilter {
}
