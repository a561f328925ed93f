// Replacement for the RenderScript support library (android.support.v8.renderscript): the element
// kind of an allocation; only 8-bit RGBA is offered.
package android.support.v8.renderscript;

public class Element {

    /**
     * Ignores rs and returns a new element, while the library returns the element bound to that
     * context.
     */
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
