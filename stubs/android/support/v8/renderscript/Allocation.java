// Replacement for the RenderScript support library (android.support.v8.renderscript): an
// allocation holds the ARGB pixels of a bitmap in memory.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public static final int USAGE_SCRIPT = 1;

    public enum MipmapControl { MIPMAP_NONE }

    final Type type;
    final int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        this.pixels = new int[type.width * type.height];
    }

    /**
     * The context, mipmap control and usage are ignored in this stub, unlike the support library,
     * where they decide how the allocation is made and used.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
        bitmap.getPixels(allocation.pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap bitmap) {
        if (bitmap.getWidth() != type.width || bitmap.getHeight() != type.height) {
            throw new RSRuntimeException("Bitmap size does not match the allocation");
        }
        bitmap.setPixels(pixels, 0, type.width, 0, 0, type.width, type.height);
    }

    /** The pixels are on the Java heap, so there is nothing to release. */
    public void destroy() {
    }
}
