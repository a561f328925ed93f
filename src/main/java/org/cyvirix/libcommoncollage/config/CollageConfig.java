/*
 * Three mutable static fields with no locking; until they are assigned, both sizes read 0 and
 * lowMemory reads false.
 */
package org.cyvirix.libcommoncollage.config;

/**
 * The collage library's settings, set by the screen before its views are built: the size of the
 * saved collage, the size photos are decoded at, and the low-memory mode (photos at half that size).
 */
public class CollageConfig {
    public static int outputSize;
    public static int defaultImageSize;
    public static boolean lowMemory;
}
