/*
 * Holds a single destination constant.
 */
package org.cyvirix.lib.bitmap.output.save;

/**
 * Where BitmapSaver writes: PICTURESAPPDIR is the app's folder in the device's Pictures directory.
 */
public enum SaveDIR {
    PICTURESAPPDIR
}
