/*
 * Four clockwise quarter turns, whose ordinals the renderer multiplies by 90 to get its angle.
 */
package org.cyvirix.lib.filter.gpu.util;

/**
 * Quarter turns, clockwise, in their order (ordinal times 90 degrees).
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
